package com.ralrilin.kpp;

/**
 * Admin and PIN-unlock results layered on the job callbacks. Pass an instance to
 * setCommandCallback to receive them; every admin command has a Done and a Failed method.
 */
public interface IKPPAdminCmdCallback extends IKPPCommandCallback {
    // ----- Payment Remote Unlock Service --------------------------------------
    // PIN case 1
    void onRegisterDone();

    void onRegisterFailed(String cause);

    // PIN case 2
    void onConfirmJobDone(String jobId, int copies);

    /**
     * Both confirm callbacks carry the job id, and the Done form also gives the copy count.
     */
    void onConfirmJobFailed(String jobId, String cause);

    // ----  Statistic data: Get and Reset ---------------------------------------
    /**
     * <code>PrintStatisticData</code> type returned to print statistic data.
     */
    void onGetPrintStatisticDone(PrintStatisticData statisticData);

    void onGetPrintStatisticFailed(String cause);

    void onResetStatisticDataDone();

    void onResetStatisticDataFailed(String cause);

    // ----  Print Activity Log: Get and Reset -- --------------------------------
    void onGetActivityLogFileDone(String fullLogFileName);

    /**
     * Paired with onGetActivityLogFileDone, which receives the full path of the log saved under
     * the directory given to getActivityLogFile.
     */
    void onGetActivityLogFileFailed(String cause);

    void onResetActivityLogDone();

    void onResetActivityLogFailed(String cause);

    // ----  Print Events Log: Get and Reset -------------------------------------
    void onGetEventLogDone(String logFullPathFileName);

    /**
     * Paired with onGetEventLogDone, which receives the full path of the log for the requested
     * date range.
     */
    void onGetEventLogFailed(String cause);

    void onResetEventLogDone();

    void onResetEventLogFailed(String cause);

    // ----  Print Option Setup --------------------------------------------------
    // print option such as 'direct print', 'head sheet', 'surface type', 'print
    // quality'
    void onSetupPrintOptionDone();

    void onSetupPrintOptionFailed(String cause);

    // ---- Print Option Get ------------------------------------------------------
    void onGetPrintOptionDone(PrintConfiguration printconfig);

    void onGetPrintOptionFailed(String cause);

    // ---- Apply/Enable the ICC file ---------------------------------------------
    void onApplyICCProfileDone();

    void onApplyICCProfileFailed(String cause);

    //Enable or Disable ICC
    void onSetICCEnabledDone(boolean enabled);

    /**
     * Failure of setICCProfileEnabled; the Done form reports the enabled flag.
     */
    void onSetICCEnabledFailed(String cause);

    //----  Setup /Change printer configuration ------------------------------------------------
    void onSetupPrinterDone();

    void onSetupPrinterFailed(String cause);

    //----  Standalone mode
    void onSetStandaloneDone(boolean enabled);

    void onSetStandaloneFailed(String cause);

    //-----PrintHub PIN Code reset, registered device unregister, and query current PIN code
    void onUnregisterDeviceDone();

    void onUnregisterDeviceFailed(String cause);

    void onResetRegisterCodeDone();

    void onResetRegisterCodeFailed(String cause);

    /// Returns the current PIN number.
    void onGetCurrentRegisterCodeDone(String pinCode);

    /**
     * Paired with onGetCurrentRegisterCodeDone, which receives the PIN as a String.
     */
    void onGetCurrentRegisterCodeFailed(String cause);

    // --- Job Info Query
    void onQueryJobsDone(PrintJobInfo[] arrJobInfo);

    /**
     * Paired with onQueryJobsDone, whose array may be empty when the printer holds no jobs.
     */
    void onQueryJobsFailed(String cause);
}
