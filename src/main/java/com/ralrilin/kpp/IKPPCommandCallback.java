package com.ralrilin.kpp;

/** This interface defines the callback methods the KPP (PrintHub) will make when certain requested task is done.
 * The task can be success or failed(error happened during task processing or client tried to do something not allowed).
 * 
 * No matter the task is successful or not, the KPP will always make the seperated callback method for different tasks(methods names are different).
 * Typically the safe way to use SDK is to register <code> IKPPCommandCallback</code> to <code> KodakPrintPlace</code> and
 * check all the callback methods, but developers can also choose to only check few of them in their applications.
 *
 * @see IKPPEventsListener
 */
public interface IKPPCommandCallback {
    // ----- Upload jobs and assets -----------------------------------------------
    void onGetPrinterInfoDone(PrinterInfo info);

    /**
     * Paired with onGetPrinterInfoDone; the newer info is also what getCachedPrinterInformation
     * returns afterwards.
     */
    void onGetPrinterInfoFailed(String cause);

    void onCreatePrintJobFailed(String cause);

    void onCancelPrintJobFailed(String jobId, String cause);

    /**
     * Cancel success and cancel failure both carry the job id, so each result can be matched to
     * its job.
     */
    void onPrintJobCancelled(String jobId);

    void onPrintJobCreated(String jobId);

    /**
     * Match the asset back to the caller's own list with getAssetId().
     */
    void onUploadAssetDone(KPPAsset asset);

    void onUploadAssetFailed(KPPAsset asset, String cause);

    /**
     * totalJobs is only a count; no job ids are passed with it.
     */
    void onFinishUploadDone(int totalJobs);

    void onFinishUploadFailed(String cause);

    /**
     * progress is reported per asset, and setUploadLimit changes how often this fires.
     */
    void onUploadProgress(KPPAsset asset, int progress);

    // ----- Query Job Info -----------------------------------------
    void onGetJobInfoDone(PrintJobInfo info);

    void onGetJobInfoFailed(String cause);

    // ---- Printer status APIs -----------------------------------------------
    /**
     * <code>PrinterStatusInfo</code> type returned to inform current printer work status,
     * see definition and reference of it.
     */
    void onGetPrinterStatusDone(PrinterStatusInfo printerStatusInfo);

    void onGetPrinterStatusFailed(String cause);

}
