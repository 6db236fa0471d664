/*
 * Observer receiving command outcomes as KPPResult objects plus asset upload progress.
 */
package com.ralrilin.kpp;

public interface IKPPResultObserver
{
	void onCommandResult(KPPResult result);
	void onUploadProgress(KPPAsset asset, int progress);
}
