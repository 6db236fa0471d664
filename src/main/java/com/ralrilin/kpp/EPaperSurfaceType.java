/*
 * Paper finish choices for assets and the PrintConfiguration default.
 */
package com.ralrilin.kpp;

public enum EPaperSurfaceType
{
	glossy,
	matte,
}
