package com.ralrilin.kpp;

import java.util.Map;

/**
 * Package-private events raised from the PrintHub side. They carry raw values, such as String
 * event ids, job-id arrays and error counts, where the public callbacks use enums or plain counts.
 */
interface IPrintHubEvents
{
	// --------- PrintHub ----------------------------------------
	// when search PrintHub failed
	void onGetPrintHubInfoFailed(String reason);

	// when PrintHub connected
	void onPrintHubFound(PrintHub hub);
	
	// ----------- Print Job Actions ------------------------------
	// Create Job
	void onPrintJobCreated(PrintJobInfo info);

	/**
	 * Job creation success here carries a whole PrintJobInfo, not just the job id.
	 */
	void onCreatePrintJobFailed(String error);
	
	// Cancel Job
	void onPrintJobCancelled(String strJobID);

	void onCancelPrintJobFailed(String strJobID, String error);
	
	// ----------- Upload Asset ---------------------------
	// when an file upload gone success
	void onUploadAssetDone(KPPAsset kppAsset);
	// when upload file failed
	void onUploadAssetFailed(KPPAsset kppAsset, String error);
	// call back when whole doc upload finished
	// the int tells the error count
	void onFinishUploadDone(String[] arrJobIDs, int nErrorcount);
	
	/**
	 * Finish-upload success carries the job ids and an error count, so an upload can finish even
	 * though some assets failed.
	 */
	void onFinishUploadFailed(String error);
	
	//-------------------------------------------------------------------------
	// upload process call back
	void onUploadProgress(KPPAsset asset, int progress);
	
	// ----- Get all Jobs information -----------------------------
	// call back when query job info
	void onGetJobInfoDone(PrintJobInfo jobInfo);
	
	void onGetJobInfoFailed(String error);
	
	// call back when printer info changed
	// not an API call, just when printer info changed
	void onPrinterInfoUpdated(PrinterInfo pinterInfo);

	// when query printer failed
	void onGetPrinterInfoFailed(String error);
	
	// -----------------------------------------------------
	// do force to register action with strPIN is PIN code string
	// displayed on pinthub device
	void onRegisterDone();
	
	void onRegisterFailed(String error);
	
	// confirm print jobs, pin unlock payment
	// errors for wrong PIN errors handling and server errors
	void onConfirmJobDone(String invoiceID, int printedCopies);
	
	/**
	 * The confirm callbacks name the job id invoiceID. onGetRegisterState has no Failed
	 * counterpart.
	 */
	void onConfirmJobFailed(String invoiceID, String error);
	
	// register state query result
	void onGetRegisterState(boolean bRegistered);
	//----------------------------------------------------
	//add  content
	// Get allcontents
	void onQueryContentListDone(ContentInfo []arrPrintHubContentInfo);
	void onQueryContentListFailed(String error);
	/**
	 * The content callbacks here report contentName where the public content callbacks name the
	 * value jobId.
	 */
	void onUploadNewContentDone(String contentName);
	void onUploadNewContentFailed(String error);
	void onRemoveExistentContentDone(String contentName);
	void onRemoveExistentContentFailed(String error);
	/**
	 * None of IKPPCommandCallback, IKPPAdminCmdCallback or IKPPContentMgmtCallBack declares a
	 * setUploadLimit result.
	 */
	void onSetUploadLimitDone(int count);
	void onSetUploadLimitFailed(String error);
	void onChangeContentVisibilityDone(String contentName);
	void onChangeContentVisibilityFailed(String error);
	
	void onQueryJobsDone(PrintJobInfo[] arrJobs);
	void onQueryJobsFailed(String error);
	
	// for ICC
	void onApplyICCProfileDone();
	void onApplyICCProfileFailed(String error);
	void onSetICCEnabledDone(boolean bEnable);
	void onSetICCEnabledFailed(String error);
	
	// for Printer setup
	void onSetupPrinterDone();
	void onSetupPrinterFailed(String error);
	
	// for printoption setup
	void onSetupPrintOptionDone();
	void onSetupPrintOptionFailed(String error);
	
	// get print option
	void onGetPrintOptionDone(PrintConfiguration config);
	void onGetPrintOptionFailed(String error);
	
	// for PrinterUpload status monitor
	void onGetUploadStatusDone(int nStatus);
	
	// get statistic data
	void onGetPrintStatisticDone(PrintStatisticData data);
	void onGetPrintStatisticFailed(String error);
	
	void onResetStatisticDataDone();
	void onResetStatisticDataFailed(String error);
	
	// get activity log
	void onGetActivityLogFileDone(String fileName);
	void onGetActivityLogFileFailed(String error);
	
	void onResetActivityLogDone();
	void onResetActivityLogFailed(String error);
	
	// get event log
	void onGetEventLogDone(String fileName);
	void onGetEventLogFailed(String error);
	
	void onResetEventLogDone();
	void onResetEventLogFailed(String error);
	
	//get current register code.
	void onGetCurrentRegisterCodeDone(String pinCode);
	void onGetCurrentRegisterCodeFailed(String error);
	
	void onResetRegisterCodeDone();
	void onResetRegisterCodeFailed(String error);
	
	void onUnregisterDeviceDone();
	void onUnregisterDeviceFailed(String error);
	
	/**
	 * checkUploadChannel reports only failure, and onGetUploadStatusDone takes a raw int status.
	 */
	void onCheckUploadChannelFailed(String error);

	//----------------------------------------------------
	//--------Common ---------------------------------
	// PrintHub event heanppening
	void onPrintHubEvents(String eventID);

	//----------------------------------------------------
	//--------Common ---------------------------------
	void onGetPrinterStatusDone(PrinterStatusInfo info) ; 
	/**
	 * onPrintHubEvents above passes the event id as a String, while IKPPEventsListener takes
	 * EPrintHubEventId.
	 */
	void onGetPrinterStatusFailed(String error);
		    
	//add  content
	void onImportContentDone(int nOverwriteID,int nCloudID,Map<Integer, Integer> idmap);
	/**
	 * Import success takes the overwrite id first, then the cloud id.
	 */
	void onImportContentFailed(String error);
	
	// for standalone mode -------------------------
	void onSetStandaloneDone(boolean bEnable);
	void onSetStandaloneFailed(String error);
}
