/*
 * Supplies an empty body for every printer callback: printer info, printer status, job creation,
 * cancel and job info, asset upload with progress, and finishing the upload. A caller subclasses
 * it and overrides only the results it needs, and the rest are dropped.
 */
package com.ralrilin.kodakmomentslib.bean;

import com.ralrilin.kpp.IKPPCommandCallback;
import com.ralrilin.kpp.KPPAsset;
import com.ralrilin.kpp.PrintJobInfo;
import com.ralrilin.kpp.PrinterInfo;
import com.ralrilin.kpp.PrinterStatusInfo;

/**
 * IKPPCommandCallback that ignores every result, so a caller overrides only the ones it handles.
 */
public class SimpleKPPCommandCallback implements IKPPCommandCallback {
    /**
     * Each success hands over a result object or job id, each failure only a cause string; neither
     * reaches anything unless a subclass overrides that method.
     */
    @Override public void onGetPrinterInfoDone(PrinterInfo info) {}
    @Override public void onGetPrinterInfoFailed(String cause) {}
    @Override public void onCreatePrintJobFailed(String cause) {}
    @Override public void onCancelPrintJobFailed(String jobId, String cause) {}
    @Override public void onPrintJobCancelled(String jobId) {}
    @Override public void onPrintJobCreated(String jobId) {}
    @Override public void onUploadAssetDone(KPPAsset asset) {}
    @Override public void onUploadAssetFailed(KPPAsset asset, String cause) {}
    @Override public void onFinishUploadDone(int totalJobs) {}
    @Override public void onFinishUploadFailed(String cause) {}
    @Override public void onUploadProgress(KPPAsset asset, int progress) {}
    @Override public void onGetJobInfoDone(PrintJobInfo info) {}
    @Override public void onGetJobInfoFailed(String cause) {}
    @Override public void onGetPrinterStatusDone(PrinterStatusInfo printerStatusInfo) {}
    @Override public void onGetPrinterStatusFailed(String cause) {}
}
