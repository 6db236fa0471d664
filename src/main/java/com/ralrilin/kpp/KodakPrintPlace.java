package com.ralrilin.kpp;

import android.content.Context;

/**
 * Every method forwards to the single KPPSession, so all instances share one session.
 */
public class KodakPrintPlace {

    public KodakPrintPlace(Context context, IKPPEventsListener eventsListener) {
        // standalone defaults to false, so the SDK connects to PrintHub.
        this(context, eventsListener, false);
    }

    /**
     * <p>To start a KPP session, must used a proper APP Context and {@link IKPPEventsListener}, the Context should be any Android Activity or Service Context(any context defined in AndroidManifest.xml can be used)
     *
     * @param context
     * @param eventsListener
     * @param standalone
     */
    public KodakPrintPlace(Context context, IKPPEventsListener eventsListener, boolean standalone) {
        // Closing first drops any earlier session, so building a new instance discards listeners
        // and state set through an older one.
        KPPSession.closeSession();
        KPPSession.getSession().kppEventListener = eventsListener;
        KPPSession.getSession().standaloneMode = standalone;
        // The local id comes from the Wi-Fi MAC address, the Android ID or a random value, in that
        // order of preference.
        String guid = new LocalGUID().generateOpenUDIDInContext(context);
        KPPSession.getSession().setLocalGUID(guid);
    }

    /**
     * Change the {@link IKPPEventsListener} for current session.
     *
     * @param eventsListener
     */
    public void setEventListener(IKPPEventsListener eventsListener) {
        // Replaces the listener on the shared session, so the change applies to every instance.
        KPPSession.getSession().kppEventListener = eventsListener;
    }

    /**
     * Change the {@link IKPPCommandCallback} for current session.
     *
     * @param commandCallback
     */
    public void setCommandCallback(IKPPCommandCallback commandCallback) {
        // An IKPPAdminCmdCallback or IKPPContentMgmtCallBack can be passed here, since both extend
        // this interface; only then do admin or content results arrive.
        KPPSession.getSession().kppCmdCallback = commandCallback;
    }

    /**
     * Set {@link IKPPResultObserver} listener, this is used for App to get the JobID and Asset uploading status On DUE.
     *
     * @param resultObserver
     */
    public void setResultObserver(IKPPResultObserver resultObserver) {
        // Also stored on the shared session; a later call replaces the earlier observer.
        KPPSession.getSession().kppResultObserver = resultObserver;
    }

    /**
     * return the current connectivity of the SDK and PrintHub, the connectivity here means the network connectivity between them, not
     * the connectivity the printer and PrintHub.
     *
     * @return
     */
    public boolean isPrintHubConnected() {
        return KPPSession.getSession().isPrintHubConnected();
    }

    /**
     * Ask the SDK to search PrintHub even last time it successfully connected, usually this will not be called when KPPEventListener.onPrintHubFound is called;
     * <p><p>onGetPrintHubInfoFailed() will be called if failed to get back the PrintHub information.
     * onPrintHubFound() will be called if connect to PrintHub successfully.
     */
    public void searchPrintHub() {
        // Searches even when already connected; success arrives on
        // IKPPEventsListener.onPrintHubFound.
        KPPSession.getSession().searchPrintHub();
    }

    /**
     * get current PrinterInfo in SDK, it may not be the newest status of PrinterInfo
     *
     * @return
     * @see PrinterInfo
     */
    public PrinterInfo getCachedPrinterInformation() {
        // Returns the session's stored copy without contacting PrintHub.
        PrinterInfo printerInfo = KPPSession.getSession().currentPrinter;
        return printerInfo;
    }

    /**
     * send command to request the latest PrinterInfo from PrintHub, the PrinterInfo can be acquired by
     * KodakPrintPlace.getCachedPrinterInformation() afterwards.
     *
     * @see #getCachedPrinterInformation()
     * @see IKPPEventsListener
     */
    public void getPrinterInformation() {
        // Asynchronous. Read getCachedPrinterInformation only after the result callback has
        // arrived.
        KPPSession.getSession().refreshPrinterInfo();
    }

    /**
     * Send command to request the latest PrintHubInfo from PrintHub, the PrintHubInfo will be available for KPPEventListener.onPrintHubFound() call back,
     * and can be acquired by KodakPrintPlace.getPrintHubInformation().
     *
     * @see #getPrintHubInformation()
     */
    public void refreshPrintHubInformation() {
        KPPSession.getSession().refreshPrintHubInfo();
    }

    /**
     * get current {@link PrintHub} in SDK, it may not be the newest status of {@link PrintHub},
     * this will be usually called when KPPEventListener.onPrintHubFound is called.
     *
     * @return
     * @see PrintHub
     */
    public PrintHub getPrintHubInformation() {
        return KPPSession.getSession().currentPrintHub;
    }

    /**
     * Create a print job, and will get {@link IKPPCommandCallback}.onPrintJobCreated() or IKPPCommandCallback.onCreatePrintJobFailed() after operation completed.
     * Applications need do the userName/userPhone validation by themselves.
     *
     * @param userName , userName for this print job
     * @param userPhone , userPhone for this print job
     * @see IKPPCommandCallback
     */
    public void createJob(String userName, String userPhone) {
        // Shorthand for createJob with EProductType.prints.
        KPPSession.getSession().createJob(EProductType.prints, userName, userPhone);
    }

    /**
     * Create a print job, and will get {@link IKPPCommandCallback}.onPrintJobCreated() or IKPPCommandCallback.onCreatePrintJobFailed() after operation completed.
     * Applications need do the userName/userPhone validation by themselves.
     *
     * @param productType , see {@link EProductType} for detail, applications can send any type defined here.
     * @param userName    , userName for this print job
     * @param userPhone   , userPhone for this print job
     * @see IKPPCommandCallback
     */
    public void createJob(EProductType productType, String userName, String userPhone) {
        KPPSession.getSession().createJob(productType, userName, userPhone);
    }

    /**
     * cancel a print job, will get {@link IKPPCommandCallback}.onPrintJobCancelled() or {@link IKPPCommandCallback}.onCancelPrintJobFailed() after operation completed
     *
     * @param jobid , the jobId returned when operation {@link IKPPCommandCallback}.onPrintJobCreated() called.
     * @see IKPPCommandCallback
     */
    public void cancelJob(String jobid) {
        KPPSession.getSession().cancelJob(jobid);
    }

    /**
     * Upload a asset to print, get {@link IKPPCommandCallback}.onUploadAssetDone() or {@link IKPPCommandCallback}.onUploadAssetFailed() after operation completed,
     * and caller can get {@link IKPPCommandCallback}.onUploadProgress() during asset is uploading.
     *
     * @param jobId , the jobId the asset will upload to, it is returned in {@link IKPPCommandCallback}.onPrintJobCreated() call back and {@link PrintJobInfo} structure
     * @param asset , the printing asset you want to upload.
     * @see IKPPCommandCallback
     */
    public void uploadAsset(String jobId, KPPAsset asset) {
        KPPSession.getSession().uploadAsset(jobId, asset);
    }

    /**
     * Finish uploading asset of that job, means job will be ready to send to PrintHub Print Spooler
     *
     * @param jobid , jobId  to be finished uploading
     */
    public void finishUpload(String jobid) {
        KPPSession.getSession().finishUpload(jobid);
    }

    /**
     * get the {@link PrintJobInfo} of that job, the newest information of print job will be reported on {@link IKPPCommandCallback}.onGetJobInfoDone().
     *
     * @param jobid
     * @see PrintJobInfo
     */
    public void getPrintJobInfo(String jobid) {
        KPPSession.getSession().getJobInfo(jobid);
    }

    /**
     * check if this KPP already registered to current connected PrintHub.
     *
     * @return true, if current KPP and PrintHub is already registered.
     */
    public boolean hasRegisteredToPrintHub() {
        // Returns false when no PrintHub has been found yet, instead of throwing.
        return KPPSession.getSession().currentPrintHub == null ? false : KPPSession.getSession().currentPrintHub.registered;
    }

    /**
     * Register current KPP to PrintHub
     */
    public void register2PrintHub(String registerCode) {
        // registerCode is the PIN shown on the PrintHub device. The outcome arrives on
        // onRegisterDone or onRegisterFailed.
        KPPSession.getSession().register(registerCode);
    }

    /**
     * confirm a print job, result is reported on {@link IKPPAdminCmdCallback}.onConfirmJobDone() or onConfirmJobFailed().
     *
     * @param jobId , the job to confirm
     */
    public void confirmPrintJob(String jobId) {
        // The confirm results are declared only in IKPPAdminCmdCallback, so a plain
        // IKPPCommandCallback never sees them.
        KPPSession.getSession().confirmJob(jobId);
    }

    /**
     * query all jobs in printer and put them into one array which callback to {@link IKPPAdminCmdCallback#onQueryJobsDone}, if job count is 0 ,this mean no job in printjobList
     */
    public void queryPrintJobs() {
        // Likewise, the query result needs an IKPPAdminCmdCallback; the same holds for the
        // statistic, log, option, ICC and PIN calls below.
        KPPSession.getSession().queryAllJobs();
    }

    /**
     * Reset statistic data.
     */
    public void resetStatisticData() {
        KPPSession.getSession().resetStatisticData();
    }

    /**
     * get statistic data from specified start date and end date.
     *
     * @param startDate , start date for statistic data,  format like '2015-03-29'
     * @param endDate   , end date for statistic data, format like '2015-03-29'
     */
    public void getStatisticData(String startDate, String endDate) {
        KPPSession.getSession().getStatisticData(startDate, endDate);
    }

    /**
     * reset activity log file in PrintHub.
     */
    public void resetActivityLog() {
        KPPSession.getSession().resetActivityLog();
    }

    /**
     * get activity log file from PrintHub, file name is returned by {@link IKPPAdminCmdCallback} after operation completed.
     *
     * @param directoryToSaveLog, where to save activity log
     */
    public void getActivityLogFile(String directoryToSaveLog) {
        KPPSession.getSession().getActivityLogFile(directoryToSaveLog);
    }

    /**
     * get current print configuration setup, will get {@link IKPPAdminCmdCallback#onGetPrintOptionDone(PrintConfiguration)} after operation completed.
     */
    public void getPrintOption() {
        KPPSession.getSession().getPrintOption();
    }

    /**
     * setup print configuration, will get {@link IKPPAdminCmdCallback#onSetupPrintOptionDone()} or {@link IKPPAdminCmdCallback#onSetupPrintOptionFailed(String)} after operation completed.
     *
     * @param printConfiguration
     */
    public void setupPrintOption(PrintConfiguration printConfiguration) {
        KPPSession.getSession().setupPrintOption(printConfiguration);
    }

    /**
     * apply a new ICC profile file, will get {@link IKPPAdminCmdCallback#onApplyICCProfileDone()} or {@link IKPPAdminCmdCallback#onApplyICCProfileFailed(String)} after operation completed.
     *
     * @param iccProfileFilePath, the full path and file name of the iccProfile
     */
    public void applyICCProfile(String iccProfileFilePath) {
        KPPSession.getSession().applyICCProfile(iccProfileFilePath);
    }

    /**
     * enable/disable ICC profile file
     *
     * @param bEnable
     */
    public void setICCProfileEnabled(boolean bEnable) {
        KPPSession.getSession().enableICCProfile(bEnable);
    }

    /**
     * get current content list information from PrintHub
     *
     * @param type
     * @param size
     * @param lang
     * @param keyword
     * @param includeHidden
     * @param indexStart
     * @param indexEnd
     * @param orderby
     */
    public void queryContentList(int type, int size, String lang, String keyword, boolean includeHidden, int indexStart, int indexEnd, int orderby) {
        // Arguments pass through unchanged. This layer does not check indexStart against indexEnd.
        KPPSession.getSession().queryContentList(type, size, lang, keyword, includeHidden, indexStart, indexEnd, orderby);
    }

    /**
     * Import contents into PrintHub.
     * */
    public void importContents() {
        KPPSession.getSession().importContent();
    }

    /**
     * upload a new content to PrintHub.
     *
     * @param contentId , the id of the content
     * @param contentFilePath , the path of the content file
     */
    public void uploadNewContent(String contentId, String contentFilePath) {
        // Results go to an IKPPContentMgmtCallBack; the plain command callback has no content
        // methods.
        KPPSession.getSession().uploadNewContent(contentId, contentFilePath);
    }

    /**
     * remove a content , content will not be available on PrintHub after operation completed.
     *
     * @param contentId , the id of the content need to remove
     */
    public void removeContent(String contentId) {
        KPPSession.getSession().removeContent(contentId);
    }


    public void changeContentVisibility(String contentId, boolean isVisible) {
        // The result arrives on IKPPContentMgmtCallBack.onChangeContentVisibilityDone or Failed.
        KPPSession.getSession().changeContentVisibility(contentId, isVisible);
    }

    /**
     * set PrintHub printer configuration, client should use {@link #getPrinterInformation} to validate if a configuration is supported by PrintHub before do setup.
     *
     * @param configuration
     */
    public void setupPrinter(PrinterConfiguration configuration) {
        KPPSession.getSession().setupPrinter(configuration);
    }

    /**
     * get current printer status, will get {@link IKPPCommandCallback}.onGetPrinterStatusDone(PrinterStatusInfo) after operation completed.
     */
    public void getPrinterStatus() {
        KPPSession.getSession().getPrinterStatus();
    }

    /**
     * enable or disable standalone mode
     *
     * @param bEnable , iff bEnable is true, than this SDK will standalone from PrintHub , else connect to printhub
     */
    public void setStandaloneMode(boolean bEnable) {
        // Changes the mode after construction; the constructor's standalone flag only sets the
        // starting value.
        KPPSession.getSession().setStandaloneMode(bEnable);
    }

    /**
     * used to get PrintHub events log(including errors and warnings) and save it to specified directory
     *
     * @param startDate , format like '2015-03-30'
     * @param endDate , format like '2015-03-31'
     * @param directoryToSaveLog
     */
    public void getEventsLog(String startDate, String endDate, String directoryToSaveLog) {
        KPPSession.getSession().getEventsLog(startDate, endDate, directoryToSaveLog);
    }

    /**
     * reset printhub error, event log file.
     */
    public void resetEventsLog() {
        KPPSession.getSession().resetEventsLog();
    }

    /**
     * reset the register code.
     *
     * @param registercode, the new register code
     */
    public void resetRegisterCode(String registercode) {
        // registercode replaces the PIN later reported by getCurrentRegisterCode.
        KPPSession.getSession().resetRegisterCode(registercode);
    }

    /**
     * unregister current registered KPP.
     */
    public void unregisterClientDevice() {
        KPPSession.getSession().unregisterDevice();
    }

    /**
     * get current register code, the register code information can be acquired by {@link IKPPAdminCmdCallback} after operation completed.
     */
    public void getCurrentRegisterCode() {
        KPPSession.getSession().getCurrentRegisterCode();
    }

    /**
     * set the upload progress status limit, this will affect the {@link IKPPCommandCallback}.onUploadProgress() callback.
     *
     * @param increment, global upload limit,or  the  increase number.
     */
    public void setUploadLimit(int increment) {
        KPPSession.getSession().setUploadLimit(increment);
    }

    public void checkUploadChannel(String jobid) {
        // IPrintHubEvents declares only a failure callback for this check, with no Done form.
        KPPSession.getSession().checkUploadChannel(jobid);
    }
}
