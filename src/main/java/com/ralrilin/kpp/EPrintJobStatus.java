/*
 * States that a print job, or a KPPAsset's status, can hold.
 */
package com.ralrilin.kpp;

public enum EPrintJobStatus
{
	sending,
	locked,
	waiting,
	printing,
	printed,
	failed,
}
