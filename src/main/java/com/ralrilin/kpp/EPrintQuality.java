/*
 * Print quality levels; PrintConfiguration keeps one as its default.
 */
package com.ralrilin.kpp;

public enum EPrintQuality
{
	fine,
	ultraFine,
}
