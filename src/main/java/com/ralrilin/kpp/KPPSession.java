/*
 * Coordinates one client's work with a Print Hub through a lazily created static session that owns
 * three helpers: an API wrapper that sends commands, a finder that discovers the hub, and an event
 * listener run on its own thread. Callers issue commands on the session. Most go straight to the
 * wrapper, and the newer ones first pass a check against the hub's reported API version. Replies
 * are handled by the IPrintHubEvents methods, which update the shared hub, printer and job fields
 * and then report each outcome twice: to the typed command callback when it implements the needed
 * interface, and as a KPPResult to the result observer. Version-gated commands fail until
 * onPrintHubFound has stored a hub that reports an API version, and assets are accepted only after
 * a job has been created.
 */
package com.ralrilin.kpp;

import android.util.Log;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The session is both the command front end and the object handed to each helper's constructor, so
 * hub state, printer state and job state live in this one instance.
 */
class KPPSession implements IPrintHubEvents {
	
	/**
	 * The single shared instance. getSession creates it and closeSession drops it, so a later
	 * getSession builds a fresh session with new helpers and a new listener thread.
	 */
	private static KPPSession kppSession = null;
	private final String TAG = "KPP Session";
	
	/**
	 * The discovered hub, or null before discovery and after a reset or close. isPrintHubConnected
	 * and every version check read it, and onPrintHubFound rewrites its apiRootURL so it ends in a
	 * slash.
	 */
	PrintHub currentPrintHub;
	/**
	 * Last printer info stored by onPrinterInfoUpdated. It is cleared by a printer-disconnected
	 * event, by resetSession and by onClose.
	 */
	PrinterInfo currentPrinter;
	/**
	 * The one job this session tracks. onPrintJobCreated sets it, each later creation replaces it,
	 * and a successful finish upload clears it. uploadAsset and finishUpload accept only this
	 * job's id.
	 */
	PrintJobInfo currentJob;
	/**
	 * Client identifier set through setLocalGUID and copied into the wrapper's clientId field.
	 */
	private String localGUID;
	
	/**
	 * Helpers are built once per session, and each receives this session as its constructor
	 * argument. The same listener object is started again on a new thread every time resetSession
	 * runs.
	 */
	PrintHubFinder hubFinder;
	PrintHubAPIWrapper hubAPI;
	PrintHubEventListener hubEventListener;
	
	/**
	 * Receives forwarded hub events from onPrintHubEvents and the found notice from
	 * onPrintHubFound. While it is null, events still update session state but are not forwarded.
	 */
	IKPPEventsListener kppEventListener;
	/**
	 * Typed command callback. Admin replies reach it only if it also implements
	 * IKPPAdminCmdCallback, and content replies only if it implements IKPPContentMgmtCallBack.
	 * Upload-limit and upload-channel replies never reach it.
	 */
	IKPPCommandCallback kppCmdCallback;
	/**
	 * Generic observer. Most outcomes handled below are also wrapped in a KPPResult carrying the
	 * command, a success flag, an optional message and an optional data array. Upload progress
	 * goes through its onUploadProgress instead.
	 */
	IKPPResultObserver kppResultObserver;
	
	boolean standaloneMode;
	
	/**
	 * The helpers are created before resetSession runs, because resetSession immediately stops and
	 * restarts the listener and starts discovery through them.
	 */
	KPPSession()
	{
		Log.w(TAG, "*** Init KPP Session Now! ***");
		hubAPI = new PrintHubAPIWrapper(this);
		hubFinder = new PrintHubFinder(this);
		hubEventListener = new PrintHubEventListener(this);
		
		resetSession();
	}
	/**
	 * Returns the session to a no-hub state and starts over. It stops the listener, drops the hub,
	 * printer and job, runs the same listener on a new thread, and starts hub discovery.
	 */
	void resetSession()
	{
		// The stop comes before the new Thread below because the same listener object is run again
		// rather than replaced.
		hubEventListener.stopListener();
		currentPrintHub = null;
		currentPrinter = null;
		currentJob = null;
		
		new Thread(hubEventListener).start();
		// Discovery starts only after the fields are cleared, so a hub stored by onPrintHubFound
		// is not wiped by this reset.
		hubFinder.startFindPrintHub();
	}
	
	/**
	 * The first call constructs the session, which starts the listener thread and hub discovery as
	 * a side effect. Later calls return that same instance until closeSession.
	 */
	static KPPSession getSession()
	{
		if ( kppSession == null )
		{
			kppSession = new KPPSession();
		}
		return kppSession;
	}
	
	/**
	 * Unlike resetSession, this stops the listener and clears state without restarting anything.
	 * Only closeSession calls it.
	 */
	private void onClose()
	{		
		Log.w(TAG, "*** Close KPP Session Now! ***");
		hubEventListener.stopListener();
		currentPrintHub = null;
		currentPrinter = null;
		currentJob = null;
	}
	
	static void closeSession()
	{
		if ( kppSession != null )
		{
			kppSession.onClose();
			// Clearing the static after onClose makes the next getSession build a new session
			// instead of returning this stopped one.
			kppSession = null;
		}
	}
	
	/**
	 * The id is kept here and also copied into the wrapper's clientId field, so the session and
	 * the wrapper hold the same value.
	 */
	void setLocalGUID(String guid)
	{
		localGUID = new String(guid);
		hubAPI.clientId = localGUID;
	}
	
	/**
	 * Connected here only means onPrintHubFound has stored a hub; no request is sent. When a hub
	 * is present, its detail is logged as a side effect.
	 */
	boolean isPrintHubConnected()
	{
	    if ( currentPrintHub != null )
	    {
	        Log.d(TAG, "*** Current Connected Print Hub ***" + currentPrintHub.getHubDetail());
	    }
		return (currentPrintHub != null);
	}
	/**
	 * Asks the wrapper for details of the current hub and for the registration state. The state is
	 * stored in currentPrintHub.registered by onGetRegisterState. onPrintHubFound calls this once
	 * the API root is set.
	 */
	void refreshPrintHubInfo()
	{
		hubAPI.getPrintHubInfo(currentPrintHub);
		
		//also check the register status
		hubAPI.checkRegisterState();
	}
	/**
	 * Outcomes are handled by onPrinterInfoUpdated or onGetPrinterInfoFailed. The same request is
	 * also sent on discovery and on a printer-connected event.
	 */
	void refreshPrinterInfo()
	{
		hubAPI.getPrinterInfo();
	}
	/**
	 * Public entry to rerun discovery. onPrintHubEvents calls the finder itself when an alive
	 * message shows there is no usable hub or the GUID has changed.
	 */
	void searchPrintHub()
	{
	    hubFinder.startFindPrintHub();
	}
	/**
	 * The creation reply sets currentJob in onPrintJobCreated. Until then, uploadAsset and
	 * finishUpload reject every job id.
	 */
	void createJob(EProductType type, String ownerName, String ownerPhone)
	{
		hubAPI.createJob(type, ownerName, ownerPhone);
	}
	/**
	 * No local check against currentJob, unlike uploadAsset, so any id is sent to the hub. A
	 * successful cancel does not clear currentJob.
	 */
	void cancelJob(String jobId)
	{
		hubAPI.cancelJob(jobId);
	}
	/**
	 * Only the job this session created last can receive assets. With no current job or a
	 * different id, the failure is reported at once on the caller's thread through both channels,
	 * with the asset as data[0], and the hub is not contacted.
	 */
	void uploadAsset(String jobId, KPPAsset asset)
	{	    
	    if ( currentJob != null  && currentJob.jobId.equals(jobId)  )
	    {
	        hubAPI.uploadAsset(currentJob, asset);	        
	    } else
	    {
	        // notify upload asset failed!
	        if ( kppCmdCallback != null )
	        {
	            kppCmdCallback.onUploadAssetFailed(asset, "Job Id is not recognizable!");
	        }
	                
	        if ( kppResultObserver != null )
	        {
	            KPPResult ret = new KPPResult();
	            ret.command = EKPPCommand.uploadAsset;
	            ret.successful = false;
	            ret.message = "Job Id is not recognizable!";
	            ret.data = new Object[1];
	            ret.data[0] = asset;
	            
	            kppResultObserver.onCommandResult(ret);
	        }
	    }
	}
	/**
	 * Same local job check as uploadAsset. On a mismatch, the failure result carries only the
	 * message and no data.
	 */
	void finishUpload(String jobId)
	{
	    if ( currentJob != null && currentJob.jobId.equals(jobId) )
	    {
	        hubAPI.finishUpload(currentJob);
	    }
	    else 
	    {
            if ( kppCmdCallback != null )
            {
                kppCmdCallback.onFinishUploadFailed("Job Id not recognizable!");
            }
            if ( kppResultObserver != null )
            {
                KPPResult ret = new KPPResult();
                ret.command = EKPPCommand.finishUpload;
                ret.successful = false;
                ret.message = "Job Id is not recognizable!";
                
                kppResultObserver.onCommandResult(ret);
            }
	    }
	}
	/**
	 * The methods from here through changeContentVisibility forward straight to the wrapper, with
	 * no local checks and no version gate. Their outcomes are handled by the matching
	 * IPrintHubEvents methods further down.
	 */
	void getJobInfo(String jobId) {
		hubAPI.getJobInfo(jobId);
	}
	void register(String code) {
		hubAPI.register(code);
	}
	void confirmJob(String jobId) {
		hubAPI.confirmJob(jobId);
	}
	void queryAllJobs() {
		hubAPI.queryJobs();
	}
	void resetStatisticData() {
		hubAPI.resetStatisticData();
	}
	void getStatisticData(String startDate, String endDate) {
		hubAPI.getStatisticData(startDate, endDate);
	}
	void resetActivityLog() {
		hubAPI.resetActivityLog();
	}
	void getActivityLogFile(String saveToFile) {
		hubAPI.getActivityLogFile(saveToFile);
	}
	void getPrintOption() {
		hubAPI.getPrintOption();
	}
	void setupPrintOption(PrintConfiguration configuration) {
		hubAPI.setupPrintOption(configuration);
	}
	void applyICCProfile(String fileName) {
		hubAPI.applyICC(fileName);
	}
	void enableICCProfile(boolean enabled) {
		hubAPI.enableICC(enabled);
	}
	/**
	 * Paging and filter arguments pass through unchanged; indexStart, indexEnd and size are not
	 * range-checked here.
	 */
	void queryContentList(int type, int size, String lang, String keyword,
		boolean includeHidden, int indexStart, int indexEnd, int orderby) {
		hubAPI.queryContentList(type, size, lang, keyword, includeHidden,
			indexStart, indexEnd, orderby);
	}
	void importContent() {
		hubAPI.importContent();
	}
	void uploadNewContent(String contentId, String contentPath) {
		hubAPI.uploadNewContent(contentId, contentPath);
	}
	void removeContent(String contentId) {
		hubAPI.removeContent(contentId);
	}
	void changeContentVisibility(String contentId, boolean isVisible) {
		hubAPI.changeContentVisibility(contentId, isVisible);
	}
	/**
	 * Version-gated at API 2.0.3. When the hub is older, missing or reports no version, this
	 * class's own onSetupPrinterFailed runs directly, so the caller gets the failure synchronously
	 * through both channels.
	 */
	void setupPrinter(PrinterConfiguration configuration) {
	    if ( !isMeetMinimumAPIVer("2.0.3") ) {
	        onSetupPrinterFailed("This API is available when Print Hub API version >= v2.0.3");
	    } else {
	    	hubAPI.setupPrinter(configuration);
	    }
	}
	/**
	 * Needs API 2.1.0. Otherwise onGetPrinterStatusFailed runs on the caller's thread and the
	 * wrapper is not called.
	 */
	void getPrinterStatus() {
	    if ( !isMeetMinimumAPIVer("2.1.0") ) {
            onGetPrinterStatusFailed("This API is available when Print Hub API version >= v2.1.0");
        } else {
            hubAPI.getPrinterStatus();
        }
	}
	
	/**
	 * Packs a dotted version into one long, three decimal places per component, so versions
	 * compare as numbers. Example: 2.1.0 becomes 2, then 2*1000+1 = 2001, then 2001*1000+0 =
	 * 2001000, while 2.0.3 becomes 2000003. Null or empty input returns 0.
	 */
	private long parseVerName2Num(String version) {
		long returnVal = 0;
		if ( version != null && version.length() > 0 ) {
			int len = version.length();
			StringBuilder sb = new StringBuilder();
			for (int i=0; i<len; i++) {
				char c = version.charAt(i);
				// A dot closes the current component: its digits are folded into the total and the
				// buffer is reset for the next run.
				if ( c == '.' ) {
					String tmp = sb.toString();
					sb.setLength(0);
					// Empty runs are skipped, so 2..1 encodes like 2.1 as 2001, and a leading or
					// trailing dot adds nothing.
					if ( tmp.length() > 0 ) {
						// Integer.parseInt throws NumberFormatException for a digit run beyond int
						// range, and nothing in this method catches it.
						returnVal = returnVal * 1000 + Integer.parseInt(tmp);
					}
				} else if ( c<=9+'0' && c>='0' ) {
					sb.append(c);
				}
			}
			// The last component has no dot after it, so it is folded in after the loop.
			String tmp = sb.toString();
			if ( tmp.length() > 0 ) {
				returnVal = returnVal * 1000 + Integer.parseInt(tmp);
			}
		}
		return returnVal;
	}
	
	/**
	 * Returns true when the stored hub's API version is at least minVerName. A null or empty
	 * minimum always passes. With no stored hub or an empty apiVer the check fails, so every gated
	 * command is rejected before discovery.
	 */
	private boolean isMeetMinimumAPIVer(String minVerName) {
		boolean result = false;
		
		if ( minVerName != null && minVerName.length() > 0 ) {
			
			String curVer = currentPrintHub != null ? currentPrintHub.getApiVer() : null;
			if ( curVer != null && curVer.length()>0 ) {
				long numCurVer = parseVerName2Num( curVer );
				// The comparison is meaningful only when both strings have the same number of
				// components and each component is below 1000, since each one takes exactly three
				// decimal places.
				long numMinVer = parseVerName2Num( minVerName );
				
				Log.d(TAG, "** Current Support API ver" + curVer + "[" + numCurVer + "]");
				Log.d(TAG, "** Target Minimum API ver" + minVerName + "[" + numMinVer + "]");
				
				// Equal versions pass: a hub at 2.1.0 meets a 2.1.0 minimum because 2001000 >=
				// 2001000.
				if ( numCurVer >= numMinVer ) {
					result = true;
				} else {
					result = false;
				}
			}
		} else {
			result = true;
		}
		
		return result;
	}
	
	/**
     * Only for API ver 2.1.0
     */
    void setStandaloneMode( boolean isEnable ) {
        // Needs a stored hub at API 2.1.0 or later. Otherwise this class's onSetStandaloneFailed
        // runs directly and the wrapper is not called.
        if ( !isMeetMinimumAPIVer("2.1.0") ) {
            onSetStandaloneFailed( "This API is available when Print Hub API version >= v2.1.0" );
        } else {
            hubAPI.setStandaloneMode( isEnable );
        }
    }
    /**
     * Only for API ver 2.1.0
     */
    void getEventsLog( String startDate, String endDate, String directoryToSaveLog ) {
        // Same 2.1.0 gate. The date range and target directory go to the wrapper unchanged, and
        // the saved log path is reported by onGetEventLogDone.
        if ( !isMeetMinimumAPIVer("2.1.0") ) {
            onGetEventLogFailed( "This API is available when Print Hub API version >= v2.1.0" );
        } else {
            hubAPI.getEventsLog( startDate, endDate, directoryToSaveLog );
        }
    }
    /**
     * Only for API ver 2.1.0
     */
    void resetEventsLog() {
        // Same 2.1.0 gate. Both outcomes are reported without data.
        if ( !isMeetMinimumAPIVer("2.1.0") ) {
            onResetEventLogFailed( "This API is available when Print Hub API version >= v2.1.0" );
        } else {
            hubAPI.resetEventsLog( );
        }
    }
    /**
     * Only for API ver 2.1.0
     */
    void resetRegisterCode( String newCode ) {
        // Same 2.1.0 gate. The new code goes to the wrapper unchanged, and the success result
        // carries no data.
        if ( !isMeetMinimumAPIVer("2.1.0") ) {
            onResetRegisterCodeFailed( "This API is available when Print Hub API version >= v2.1.0" );
        } else {
            hubAPI.resetRegisterCode( newCode );
        }
    }
    /**
     * Only for API ver 2.1.0
     */
    void unregisterDevice() {
        // Same 2.1.0 gate. The session's hub and registered flag are left unchanged here whatever
        // the outcome.
        if ( !isMeetMinimumAPIVer("2.1.0") ) {
            onUnregisterDeviceFailed( "This API is available when Print Hub API version >= v2.1.0" );
        } else {
            hubAPI.unregisterDevice( );
        }
    }
    /**
     * Only for API ver 2.1.0
     */
    void getCurrentRegisterCode() {
        // Same 2.1.0 gate. On success the code comes back as data[0] of a getCurrentRegisterCode
        // result.
        if ( !isMeetMinimumAPIVer("2.1.0") ) {
            onGetCurrentRegisterCodeFailed( "This API is available when Print Hub API version >= v2.1.0" );
        } else {
            hubAPI.getCurrentRegisterCode(  );
        }
    }
    
    /**
     * The gate checks isMeetMinimumAPIVer("2.1.0"). Both outcomes reach only the result observer,
     * because onSetUploadLimitDone and onSetUploadLimitFailed do not call kppCmdCallback.
     */
    void setUploadLimit(int limit) {
        if ( !isMeetMinimumAPIVer("2.1.0") ) {
            onSetUploadLimitFailed( "This API is available when Print Hub API version >= v2.2.0" );
        } else {
            hubAPI.setUploadLimit(  limit );
        }
    }
    /**
     * The gate checks isMeetMinimumAPIVer("2.1.0"). As with setUploadLimit, only the result
     * observer hears the outcome, filed under checkUploadChannel.
     */
    void checkUploadChannel(String jobId) {
        if ( !isMeetMinimumAPIVer("2.1.0") ) {
            onCheckUploadChannelFailed( "This API is available when Print Hub API version >= v2.2.0" );
        } else {
            hubAPI.checkUploadChannel(  jobId );
        }
    }
	
	
	//implement Print Hub Events Listener
	
	@Override
	public void onPrintHubFound(PrintHub hub) {
		// The hub is stored before its URL is checked, so isPrintHubConnected reports true even
		// when the root URL is empty and nothing else follows. The hub must be non-null, since its
		// fields are read immediately.
		currentPrintHub = hub;
		//adjust API Url so that API methods can be invoked
		if ( currentPrintHub.apiRootURL != null
				&& currentPrintHub.apiRootURL.length() >0 ) {
			if ( currentPrintHub.apiRootURL.charAt( currentPrintHub.apiRootURL.length()-1 ) != '/' ) {
				currentPrintHub.apiRootURL = currentPrintHub.apiRootURL + "/";
			}
			hubAPI.apiRootUrl = currentPrintHub.apiRootURL;
			
			//try to parse the API Content root url from API root url
			if ( hubAPI.apiRootUrl != null 
					&& hubAPI.apiRootUrl.contains("/")
					&& hubAPI.apiRootUrl.split("/").length > 2) {
				hubAPI.apiContentRootUrl = hubAPI.apiRootUrl.split("/")[0]
						+ "//" + hubAPI.apiRootUrl.split("/")[2]
						+ "/content/";
			}
			
			// These requests are issued only after the wrapper's apiRootUrl is updated. The
			// listener below is told once these calls return, not when their answers are handled.
			refreshPrintHubInfo();
			refreshPrinterInfo();
			
			if ( kppEventListener !=null ) {
				kppEventListener.onPrintHubFound();
			}
		}
	}
    

	/**
	 * Handles one raw JSON event. Malformed JSON, or a missing type or guid field, drops the
	 * message after logging, with no state change and nothing forwarded.
	 */
	@Override
	public void onPrintHubEvents(String jsonMsg) {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(jsonMsg);
		} catch (JSONException e) {
			Log.e(TAG, "Fail to parse JSON content!" + jsonMsg, e);
			return;
		}
		
		// getInt and getString throw JSONException when a key is absent or of the wrong type, so
		// both fields are required before any branch below runs.
		int eventId = 0;
		String notifyHubGuid = "";
		try {
			eventId = jsonObj.getInt("type");
			notifyHubGuid = jsonObj.getString("guid");
		} catch (JSONException e) {
			Log.e(TAG, "Fail to get Event Id and GUID from event message!" + jsonMsg, e);
			return;
		}
		
		// An alive message while no hub with a non-empty root URL is stored restarts discovery, so
		// a hub heard only through events still gets looked up. Other event types never trigger
		// discovery.
		if ( eventId == EPrintHubEventId.serviceAlive.getEventId() 
				&& (currentPrintHub == null || currentPrintHub.apiRootURL == null ||
				    currentPrintHub.apiRootURL.length() == 0) ) {
			
			//Try to get detail information
			Log.i(TAG, "It's Print Hub Alive msg. Try to get detail information for lack of that now!");
			
			hubFinder.startFindPrintHub();
		} else if ( eventId == EPrintHubEventId.serviceAlive.getEventId() 
				&& currentPrintHub != null && currentPrintHub.apiRootURL != null
				&& currentPrintHub.apiRootURL.length() > 0
				&& currentPrintHub.guid != null && currentPrintHub.guid.length() > 0
				&& !currentPrintHub.guid.equals(notifyHubGuid) )
		{
			//changing a new hub?
			Log.i(TAG, "Shall be a different hub, so discover the hub again!");
			// An alive message whose GUID differs from the stored hub's also restarts discovery.
			// If the stored hub has no GUID, this branch cannot match and the hub is kept.
			hubFinder.startFindPrintHub();
		} else if ( eventId == EPrintHubEventId.printerConnected.getEventId() )
		{
			//refresh printer info
			Log.i(TAG, "Printer Connected, refresh printer information!");
			// A printer connect triggers a fresh printer query, and the reply replaces
			// currentPrinter in onPrinterInfoUpdated.
			refreshPrinterInfo();
		} else if ( eventId == EPrintHubEventId.printerDisconnected.getEventId() )
		{
			//reset printer info
			Log.i(TAG, "Printer Disconnected, clear printer information!");
			// Only the cached printer is dropped; no callback fires here beyond the event
			// forwarding below.
			currentPrinter = null;
		}
		
		// Forwarding runs after the state updates above, so a listener handling
		// printerDisconnected already sees currentPrinter cleared. Each id is compared in turn
		// with the enum constants' ids, and an id matching none is logged and not forwarded.
		if ( kppEventListener != null )
		{
			if ( eventId == EPrintHubEventId.serviceStart.getEventId() )
			{
				kppEventListener.onPrintHubEvents( EPrintHubEventId.serviceStart );
			}
			else if ( eventId == EPrintHubEventId.serviceClosed.getEventId() )
			{
				kppEventListener.onPrintHubEvents( EPrintHubEventId.serviceClosed );
			}
			else if ( eventId == EPrintHubEventId.serviceAlive.getEventId() )
			{
				kppEventListener.onPrintHubEvents( EPrintHubEventId.serviceAlive );
			}
			else if ( eventId == EPrintHubEventId.printJobFailed.getEventId() )
			{
				kppEventListener.onPrintHubEvents( EPrintHubEventId.printJobFailed );
			}
			else if ( eventId == EPrintHubEventId.printJobStart.getEventId() )
			{
				kppEventListener.onPrintHubEvents( EPrintHubEventId.printJobStart );
			}
			else if ( eventId == EPrintHubEventId.printJobDone.getEventId() )
			{
				kppEventListener.onPrintHubEvents( EPrintHubEventId.printJobDone );
			}
			else if ( eventId == EPrintHubEventId.printerConnected.getEventId() )
			{
				kppEventListener.onPrintHubEvents( EPrintHubEventId.printerConnected );
			}
			else if ( eventId == EPrintHubEventId.printerDisconnected.getEventId() )
			{
				kppEventListener.onPrintHubEvents( EPrintHubEventId.printerDisconnected );
            }
            else if ( eventId == EPrintHubEventId.paperJam.getEventId() )
            {
                kppEventListener.onPrintHubEvents( EPrintHubEventId.paperJam );
            }
            else if ( eventId == EPrintHubEventId.outOfPaper.getEventId() )
            {
                kppEventListener.onPrintHubEvents( EPrintHubEventId.outOfPaper );
            }
            else if ( eventId == EPrintHubEventId.outOfRibbon.getEventId() )
            {
                kppEventListener.onPrintHubEvents( EPrintHubEventId.outOfRibbon );
            }
            else if ( eventId == EPrintHubEventId.printerDoorOpenned.getEventId() )
            {
                kppEventListener.onPrintHubEvents( EPrintHubEventId.printerDoorOpenned );
            }
            else if ( eventId == EPrintHubEventId.noSpace.getEventId() )
            {
                kppEventListener.onPrintHubEvents( EPrintHubEventId.noSpace );
            }
            else if ( eventId == EPrintHubEventId.unknownError.getEventId() )
            {
                kppEventListener.onPrintHubEvents( EPrintHubEventId.unknownError );
			} else
			{
				Log.e(TAG, "Skip current event notify!");
			}
		}
	}

	/**
	 * Caches the printer as currentPrinter and reports it as a getPrinterInfo success with the
	 * printer as data[0]. The printer must be non-null because toString is called on it for
	 * logging.
	 */
	@Override
	public void onPrinterInfoUpdated(PrinterInfo printer) {
		Log.i(TAG, "** Printer Informatio updated!");
		Log.d(TAG, printer.toString());
		
		currentPrinter = printer;
		
		if ( kppCmdCallback != null )
		{
			kppCmdCallback.onGetPrinterInfoDone(printer);
		}
		if ( kppResultObserver != null )
		{
		    KPPResult ret = new KPPResult();
		    ret.command = EKPPCommand.getPrinterInfo;
		    ret.successful = true;
		    ret.data = new Object[1];
		    ret.data[0] = printer;
		    
		    kppResultObserver.onCommandResult(ret);
		}
	}

	/**
	 * Only logged: neither the callback nor the observer hears about a failed hub info request.
	 */
	@Override
	public void onGetPrintHubInfoFailed(String errMsg) {
		Log.w(TAG, "** Failed to get Print Hub Info! " + errMsg);
	}

	/**
	 * currentPrinter keeps its previous value on failure, and the failure result carries only the
	 * message.
	 */
	@Override
	public void onGetPrinterInfoFailed(String errMsg) {
		Log.w(TAG, "** Failed to get printer info! " + errMsg);
		
		if ( kppCmdCallback != null )
		{
			kppCmdCallback.onGetPrinterInfoFailed(errMsg);
		}
        if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.getPrinterInfo;
            ret.successful = false;
            ret.message = errMsg;
            
            kppResultObserver.onCommandResult(ret);
        }
	}

	/**
	 * Replaces currentJob with the new job, which lets uploadAsset and finishUpload accept its id.
	 * The callback gets only the job id, while the observer gets the full PrintJobInfo as data[0].
	 */
	@Override
	public void onPrintJobCreated(PrintJobInfo jobInfo) {
		Log.i(TAG, "** Print Job Created!");
		Log.d(TAG, jobInfo.toString());
		
		currentJob = jobInfo;
		
		if ( kppCmdCallback != null )
		{
			kppCmdCallback.onPrintJobCreated(jobInfo.jobId);
		}
        if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.createJob;
            ret.successful = true;
            ret.data = new Object[1];
            ret.data[0] = jobInfo;
            
            kppResultObserver.onCommandResult(ret);
        }
	}

	/**
	 * currentJob is left as it was, so uploads for an earlier job are still accepted after a
	 * failed creation.
	 */
	@Override
	public void onCreatePrintJobFailed(String errMsg) {
		Log.w(TAG, "** Create Print Job Failed:" + errMsg);
        if ( kppCmdCallback != null )
		{
			kppCmdCallback.onCreatePrintJobFailed(errMsg);
		}
        if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.createJob;
            ret.successful = false;
            ret.message = errMsg;
            
            kppResultObserver.onCommandResult(ret);
        }
	}

	/**
	 * currentJob is not cleared even when the cancelled id is the current one. The success result
	 * carries the id as data[0].
	 */
	@Override
	public void onPrintJobCancelled(String jobId) {
		Log.i(TAG, "** Print Job Cancelled!");
		
		if ( kppCmdCallback != null )
		{
			kppCmdCallback.onPrintJobCancelled(jobId);
		}
        if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.cancelJob;
            ret.successful = true;
            ret.data = new Object[1];
            ret.data[0] = jobId;
            
            kppResultObserver.onCommandResult(ret);
        }
	}

	/**
	 * The failure result carries both the message and the job id, the id in data[0].
	 */
	@Override
	public void onCancelPrintJobFailed(String jobId, String errMsg) {
		Log.w(TAG, "** Cancel Print Job Failed:" + errMsg);
		if ( kppCmdCallback != null )
		{
			kppCmdCallback.onCancelPrintJobFailed(jobId, errMsg);
		}
        if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.cancelJob;
            ret.successful = false;
            ret.message = errMsg;
            ret.data = new Object[1];
            ret.data[0] = jobId;
            
            kppResultObserver.onCommandResult(ret);
        }
	}

	/**
	 * The success result uses the same uploadAsset command as the local rejection in uploadAsset,
	 * and both carry the asset as data[0], so observers tell them apart by the successful flag.
	 */
	@Override
	public void onUploadAssetDone(KPPAsset asset) {
		// Upload asset to Print Hub successfully!
		Log.i(TAG, "** Upload Asset Finished!" + asset.fileName);
		if ( kppCmdCallback != null )
		{
			kppCmdCallback.onUploadAssetDone(asset);
		}
        if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.uploadAsset;
            ret.successful = true;
            ret.data = new Object[1];
            ret.data[0] = asset;
            
            kppResultObserver.onCommandResult(ret);
        }
	}
	
    /**
     * Progress goes to the observer's own onUploadProgress rather than into a KPPResult, so it
     * stays separate from the final uploadAsset result.
     */
    @Override
	public void onUploadProgress(KPPAsset asset, int progress) {
		Log.d(TAG, "** Upload progress [" + progress + "%] for (" + asset.fileName + ")");
		if ( kppCmdCallback != null )
		{
			kppCmdCallback.onUploadProgress(asset, progress);
		}
        if ( kppResultObserver != null )
        {
            kppResultObserver.onUploadProgress(asset, progress);
        }
	}

	/**
	 * asset must be non-null because its fileName is read for logging. The failure result keeps
	 * the asset as data[0] next to the message.
	 */
	@Override
	public void onUploadAssetFailed(KPPAsset asset, String errMsg) {
		Log.w(TAG, "** Failed to upload asset (" + asset.fileName + ") " + errMsg);
        if ( kppCmdCallback != null )
		{
			kppCmdCallback.onUploadAssetFailed(asset, errMsg);
		}
        if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.uploadAsset;
            ret.successful = false;
            ret.message = errMsg;
            ret.data = new Object[1];
            ret.data[0] = asset;
            
            kppResultObserver.onCommandResult(ret);
        }
	}

	/**
	 * The callback gets only the queue position; the uploaded asset ids are neither forwarded nor
	 * stored. The job is cleared only after both notifications, so handlers still find currentJob
	 * set.
	 */
	@Override
	public void onFinishUploadDone(String[] uploadedAssetIds, int queuedJobs) {
		Log.i(TAG, "** Finish upload for current Job! Position in queue is:" + queuedJobs);
		if ( kppCmdCallback != null )
		{
			kppCmdCallback.onFinishUploadDone(queuedJobs);
		}
        if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.finishUpload;
            ret.successful = true;
            ret.data = new Object[1];
            // The queue position is boxed as Integer, so 3 queued jobs gives data[0] equal to 3.
            ret.data[0] = new Integer( queuedJobs );
            
            kppResultObserver.onCommandResult(ret);
        }
        
		//clean up current session for new print job
		if ( currentJob != null )
		{
			// The asset list is emptied before the reference is dropped, so a caller still holding
			// this PrintJobInfo sees no assets. After this, uploadAsset and finishUpload reject
			// every id until a new job is created.
			currentJob.assets.clear();
		}
		currentJob = null;
	}

	@Override
	public void onFinishUploadFailed(String errMsg) {
		Log.w(TAG, "** Failed to finish upload for current Job! " + errMsg);
		if ( kppCmdCallback != null )
		{
			kppCmdCallback.onFinishUploadFailed(errMsg);
		}
        if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.finishUpload;
            ret.successful = false;
            ret.message = errMsg;
            
            kppResultObserver.onCommandResult(ret);
        }
	}
	/**
	 * The failure result carries only the message. getJobInfo never changes currentJob, whichever
	 * way it ends.
	 */
	@Override
	public void onGetJobInfoFailed(String errMsg) {
		Log.w(TAG, "** Failed to get print job information! " + errMsg);
        if ( kppCmdCallback != null )
		{
			kppCmdCallback.onGetJobInfoFailed(errMsg);
		}
        if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.getJobInfo;
            ret.successful = false;
            ret.message = errMsg;
            kppResultObserver.onCommandResult(ret);
        }
	}

	/**
	 * The fetched job is reported as data[0] but not stored, so currentJob keeps pointing at the
	 * job this session created.
	 */
	@Override
	public void onGetJobInfoDone(PrintJobInfo printJobInfo) {
		Log.i(TAG, "** Get Print Job Info Done!");
		Log.d(TAG, "** Job Info:" + printJobInfo);
		if ( kppCmdCallback != null )
		{
			kppCmdCallback.onGetJobInfoDone(printJobInfo);
		}
        if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.getJobInfo;
            ret.successful = true;
            ret.data = new Object[1];
            ret.data[0] = printJobInfo;
            kppResultObserver.onCommandResult(ret);
        }
	}
	/**
	 * Only updates the stored hub's registered flag; nothing is reported to the callback or the
	 * observer. The result is dropped when no hub is stored.
	 */
	@Override
	public void onGetRegisterState(boolean isRegistered)
	{
		Log.i(TAG, "** Result for Get Register State: " + isRegistered);
		if ( currentPrintHub != null )
		{
			currentPrintHub.registered = isRegistered;
		}
	}
	/**
	 * From here on, admin replies reach kppCmdCallback only when it implements
	 * IKPPAdminCmdCallback, and the observer receives them regardless. A register success result
	 * carries no data.
	 */
	@Override
	public void onRegisterDone() {
		Log.i(TAG, "** Register current device to Print Hub Successfully! ");
		
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
		{
			((IKPPAdminCmdCallback) kppCmdCallback).onRegisterDone();
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.register;
            ret.successful = true;
            kppResultObserver.onCommandResult(ret);
        }
	}

	/**
	 * The failure result for register carries only the message; the hub's registered flag is not
	 * changed here.
	 */
	@Override
	public void onRegisterFailed(String errMsg) {
		Log.w(TAG, "** Failed to register current device to Print Hub! " + errMsg);
		
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
		{
			((IKPPAdminCmdCallback) kppCmdCallback).onRegisterFailed(errMsg);
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.register;
            ret.successful = false;
            ret.message = errMsg;
            kppResultObserver.onCommandResult(ret);
        }
	}
	@Override
	public void onConfirmJobDone(String id, int queueJobs)
	{
		Log.i(TAG, "** Register confirm print job successfully! queued jobs:" + queueJobs);
		
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
		{
			((IKPPAdminCmdCallback) kppCmdCallback).onConfirmJobDone(id, queueJobs);
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.confirmJob;
            ret.successful = true;
            // The confirm result carries two data entries: data[0] is the job id and data[1] is
            // the queued job count as Integer.
            ret.data = new Object[2];
            ret.data[0] = id;
            ret.data[1] = new Integer(queueJobs);
            kppResultObserver.onCommandResult(ret);
        }
	}
	/**
	 * The failure result puts the job id in data[0] alongside the message.
	 */
	@Override
	public void onConfirmJobFailed(String id, String errMsg)
	{
		Log.w(TAG, "** Failed to confirm print job! " + errMsg);
		
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
		{
			((IKPPAdminCmdCallback) kppCmdCallback).onConfirmJobFailed(id, errMsg);
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.confirmJob;
            ret.successful = false;
            ret.message = errMsg;
            ret.data = new Object[1];
            ret.data[0] = id;
            
            kppResultObserver.onCommandResult(ret);
        }
	}
	/**
	 * queueJobs must be non-null because its length is logged. The whole array is passed as
	 * data[0] without copying here.
	 */
	@Override
	public void onQueryJobsDone(PrintJobInfo[] queueJobs)
	{
		Log.i(TAG, "** Query all print jobs successfully! job count:" + queueJobs.length);
		
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
		{
			((IKPPAdminCmdCallback) kppCmdCallback).onQueryJobsDone(queueJobs);
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.queryJobs;
            ret.successful = true;
            ret.data = new Object[1];
            ret.data[0] = queueJobs;
            kppResultObserver.onCommandResult(ret);
        }
	}
	@Override
	public void onQueryJobsFailed(String errMsg)
	{
		Log.w(TAG, "** Failed to query all print jobs! " + errMsg);
		
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
		{
			((IKPPAdminCmdCallback) kppCmdCallback).onQueryJobsFailed(errMsg);
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.queryJobs;
            ret.successful = false;
            ret.message = errMsg;
            kppResultObserver.onCommandResult(ret);
        }
	}
	/**
	 * Both statistic reset outcomes carry no data, only the command, the flag and, on failure, the
	 * message.
	 */
	@Override
	public void onResetStatisticDataDone()
	{
		Log.i(TAG, "** Reset Statistic Data successfully!");
		
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
		{
			((IKPPAdminCmdCallback) kppCmdCallback).onResetStatisticDataDone();
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.resetStatisticData;
            ret.successful = true;
            kppResultObserver.onCommandResult(ret);
        }
	}
	@Override
	public void onResetStatisticDataFailed(String errMsg)
	{
		Log.w(TAG, "** Failed to reset statistic data for Print Hub! " + errMsg);
		
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
		{
			((IKPPAdminCmdCallback) kppCmdCallback).onResetStatisticDataFailed(errMsg);
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.resetStatisticData;
            ret.successful = false;
            ret.message = errMsg;
            kppResultObserver.onCommandResult(ret);
        }
	}
	/**
	 * data[0] is the PrintStatisticData object as received.
	 */
	@Override
	public void onGetPrintStatisticDone(PrintStatisticData printStatisticData)
	{
		Log.i(TAG, "** Get Statistic Data successfully!");
		
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
		{
			((IKPPAdminCmdCallback) kppCmdCallback).onGetPrintStatisticDone(printStatisticData);
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.getStatisticData;
            ret.successful = true;
            ret.data = new Object[1];
            ret.data[0] = printStatisticData;
            kppResultObserver.onCommandResult(ret);
        }
	}
	@Override
	public void onGetPrintStatisticFailed(String errMsg)
	{
		Log.w(TAG, "** Failed to get print statistic data from Print Hub! " + errMsg);
		
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
		{
			((IKPPAdminCmdCallback) kppCmdCallback).onGetPrintStatisticFailed(errMsg);
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.getStatisticData;
            ret.successful = false;
            ret.message = errMsg;
            kppResultObserver.onCommandResult(ret);
        }
	}
	/**
	 * Both activity-log reset outcomes carry no data.
	 */
	@Override
	public void onResetActivityLogDone()
	{
		Log.i(TAG, "** Reset Activity Log successfully!");
		
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
		{
			((IKPPAdminCmdCallback) kppCmdCallback).onResetActivityLogDone();
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.resetActivityLog;
            ret.successful = true;
            kppResultObserver.onCommandResult(ret);
        }
	}
	@Override
	public void onResetActivityLogFailed(String errMsg)
	{
		Log.w(TAG, "** Failed to reset activity log for Print Hub! " + errMsg);
		
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
		{
			((IKPPAdminCmdCallback) kppCmdCallback).onResetActivityLogFailed(errMsg);
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.resetActivityLog;
            ret.successful = false;
            ret.message = errMsg;
            kppResultObserver.onCommandResult(ret);
        }
	}
	/**
	 * data[0] is the activity log file path as reported, filed under the getActivityLog command.
	 */
	@Override
	public void onGetActivityLogFileDone(String activityLogFile)
	{
		Log.i(TAG, "** Get Activity Log File successfully! file path is " + activityLogFile);
		
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
		{
			((IKPPAdminCmdCallback) kppCmdCallback).onGetActivityLogFileDone(activityLogFile);
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.getActivityLog;
            ret.successful = true;
            ret.data = new Object[1];
            ret.data[0] = activityLogFile;
            kppResultObserver.onCommandResult(ret);
        }
	}
	@Override
	public void onGetActivityLogFileFailed(String errMsg)
	{
		Log.w(TAG, "** Failed to get activity log file from Print Hub! " + errMsg);
		
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
		{
			((IKPPAdminCmdCallback) kppCmdCallback).onGetActivityLogFileFailed(errMsg);
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.getActivityLog;
            ret.successful = false;
            ret.message = errMsg;
            kppResultObserver.onCommandResult(ret);
        }
	}
	/**
	 * data[0] is the PrintConfiguration as received; setupPrintOption success carries no data.
	 */
	@Override
	public void onGetPrintOptionDone(PrintConfiguration printOption)
	{
		Log.i(TAG, "** Get Print Option successfully!");
		
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
		{
			((IKPPAdminCmdCallback) kppCmdCallback).onGetPrintOptionDone(printOption);
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.getPrintOption;
            ret.successful = true;
            ret.data = new Object[1];
            ret.data[0] = printOption;
            kppResultObserver.onCommandResult(ret);
        }
	}
	@Override
	public void onGetPrintOptionFailed(String errMsg)
	{
		Log.w(TAG, "** Failed to get print option from Print Hub! " + errMsg);
		
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
		{
			((IKPPAdminCmdCallback) kppCmdCallback).onGetPrintOptionFailed(errMsg);
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.getPrintOption;
            ret.successful = false;
            ret.message = errMsg;
            kppResultObserver.onCommandResult(ret);
        }
	}
	@Override
	public void onSetupPrintOptionDone()
	{
		Log.i(TAG, "** Setup Print Option successfully!");
		
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
		{
			((IKPPAdminCmdCallback) kppCmdCallback).onSetupPrintOptionDone();
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.setupPrintOption;
            ret.successful = true;
            kppResultObserver.onCommandResult(ret);
        }
	}
	@Override
	public void onSetupPrintOptionFailed(String errMsg)
	{
		Log.w(TAG, "** Failed to setup print option for Print Hub! " + errMsg);
		
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
		{
			((IKPPAdminCmdCallback) kppCmdCallback).onSetupPrintOptionFailed(errMsg);
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.setupPrintOption;
            ret.successful = false;
            ret.message = errMsg;
            kppResultObserver.onCommandResult(ret);
        }
	}

	/**
	 * Both ICC profile outcomes follow the admin pattern, and the success result carries no data.
	 */
	@Override
	public void onApplyICCProfileDone()
	{
		Log.i(TAG, "** Apply ICC Profile successfully!");
	
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
		{
			((IKPPAdminCmdCallback) kppCmdCallback).onApplyICCProfileDone();
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.applyICCProfile;
            ret.successful = true;
            kppResultObserver.onCommandResult(ret);
        }
	}

	@Override
	public void onApplyICCProfileFailed(String errMsg)
	{
		Log.w(TAG, "** Failed to apply ICC Profile for Print Hub! " + errMsg);
	
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
		{
			((IKPPAdminCmdCallback) kppCmdCallback).onApplyICCProfileFailed(errMsg);
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.applyICCProfile;
            ret.successful = false;
            ret.message = errMsg;
            kppResultObserver.onCommandResult(ret);
        }
	}

	@Override
	public void onSetICCEnabledDone(boolean isEnabledNow)
	{
		Log.i(TAG, "** To enable/disable ICC Profile successfully!");
	
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
		{
			((IKPPAdminCmdCallback) kppCmdCallback).onSetICCEnabledDone(isEnabledNow);
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.setICCProfileEnabled;
            ret.successful = true;
            ret.data = new Object[1];
            // The reported ICC state is boxed as Boolean in data[0], true when ICC is enabled
            // after the call.
            ret.data[0] = new Boolean(isEnabledNow);
            kppResultObserver.onCommandResult(ret);
        }
	}

	@Override
	public void onSetICCEnabledFailed(String errMsg)
	{
		Log.w(TAG, "** Failed to enable/disable ICC Profile for Print Hub! " + errMsg);
		
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
		{
			((IKPPAdminCmdCallback) kppCmdCallback).onSetICCEnabledFailed(errMsg);
		}
        if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.setICCProfileEnabled;
            ret.successful = false;
            ret.message = errMsg;
            kppResultObserver.onCommandResult(ret);
        }
	}

	/**
	 * Content-management replies use IKPPContentMgmtCallBack rather than the admin interface.
	 * data[0] holds the content array as received.
	 */
	@Override
	public void onQueryContentListDone(ContentInfo[] listOfContent)
	{
		Log.i(TAG, "** Query content list successfully!");
		
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPContentMgmtCallBack )
		{
			((IKPPContentMgmtCallBack) kppCmdCallback).onQueryContentListDone(listOfContent);
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.queryContentList;
            ret.successful = true;
            ret.data = new Object[1];
            ret.data[0] = listOfContent;
            kppResultObserver.onCommandResult(ret);
        }
	}

	@Override
	public void onQueryContentListFailed(String errMsg)
	{
		Log.w(TAG, "** Failed to query content list! " + errMsg);
		
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPContentMgmtCallBack )
		{
			((IKPPContentMgmtCallBack) kppCmdCallback).onQueryContentListFailed(errMsg);
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.queryContentList;
            ret.successful = false;
            ret.message = errMsg;
            kppResultObserver.onCommandResult(ret);
        }
	}

	@Override
	public void onImportContentDone(int foundAllContent, int importContentNum, Map<Integer, Integer> importSummary)
	{
		Log.i(TAG, "** Import content successfully!");
		
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPContentMgmtCallBack )
		{
			((IKPPContentMgmtCallBack) kppCmdCallback).onImportContentDone(foundAllContent, importContentNum, importSummary);
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.importContent;
            ret.successful = true;
            // Three data entries: the found count and the imported count, each boxed as Integer,
            // followed by the import summary map as given.
            ret.data = new Object[3];
            ret.data[0] = new Integer(foundAllContent);
            ret.data[1] = new Integer(importContentNum);
            ret.data[2] = importSummary;
            kppResultObserver.onCommandResult(ret);
        }
	}

	@Override
	public void onImportContentFailed(String errMsg)
	{
		Log.w(TAG, "** Failed to import content! " + errMsg);
		
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPContentMgmtCallBack )
		{
			((IKPPContentMgmtCallBack) kppCmdCallback).onImportContentFailed(errMsg);
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.importContent;
            ret.successful = false;
            ret.message = errMsg;
            kppResultObserver.onCommandResult(ret);
        }
	}

	/**
	 * data[0] is the content id reported back for the upload.
	 */
	@Override
	public void onUploadNewContentDone(String newContentId)
	{
		Log.i(TAG, "** Upload content successfully! content Id " + newContentId);
		
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPContentMgmtCallBack )
		{
			((IKPPContentMgmtCallBack) kppCmdCallback).onUploadNewContentDone(newContentId);
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.uploadNewContent;
            ret.successful = true;
            ret.data = new Object[1];
            ret.data[0] = newContentId;
            kppResultObserver.onCommandResult(ret);
        }
	}

	@Override
	public void onUploadNewContentFailed(String errMsg)
	{
		Log.w(TAG, "** Failed to upload new content! " + errMsg);
			
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPContentMgmtCallBack )
		{
			((IKPPContentMgmtCallBack) kppCmdCallback).onUploadNewContentFailed(errMsg);
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.uploadNewContent;
            ret.successful = false;
            ret.message = errMsg;
            kppResultObserver.onCommandResult(ret);
        }
	}

	/**
	 * data[0] is the removed content id; the failure result carries only the message.
	 */
	@Override
	public void onRemoveExistentContentDone(String contentId)
	{
		Log.i(TAG, "** Remove the existent content successfully! content Id " + contentId);
		
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPContentMgmtCallBack )
		{
			((IKPPContentMgmtCallBack) kppCmdCallback).onRemoveExistentContentDone(contentId);
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.removeContent;
            ret.successful = true;
            ret.data = new Object[1];
            ret.data[0] = contentId;
            kppResultObserver.onCommandResult(ret);
        }
	}

	@Override
	public void onRemoveExistentContentFailed(String errMsg)
	{
		Log.w(TAG, "** Failed to remove existent content! " + errMsg);
			
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPContentMgmtCallBack )
		{
			((IKPPContentMgmtCallBack) kppCmdCallback).onRemoveExistentContentFailed(errMsg);
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.removeContent;
            ret.successful = false;
            ret.message = errMsg;
            kppResultObserver.onCommandResult(ret);
        }
	}

	/**
	 * data[0] is the content id whose visibility changed; the failure result carries only the
	 * message.
	 */
	@Override
	public void onChangeContentVisibilityDone(String contentId)
	{
		Log.i(TAG, "** Change visibility of the existent content successfully! content Id " + contentId);
		
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPContentMgmtCallBack )
		{
			((IKPPContentMgmtCallBack) kppCmdCallback).onChangeContentVisibilityDone(contentId);
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.changeContentVisibility;
            ret.successful = true;
            ret.data = new Object[1];
            ret.data[0] = contentId;
            kppResultObserver.onCommandResult(ret);
        }
	}

	@Override
	public void onChangeContentVisibilityFailed(String errMsg)
	{
		Log.w(TAG, "** Failed to change visibility of the existent content! " + errMsg);
		
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPContentMgmtCallBack )
		{
			((IKPPContentMgmtCallBack) kppCmdCallback).onChangeContentVisibilityFailed(errMsg);
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.changeContentVisibility;
            ret.successful = false;
            ret.message = errMsg;
            kppResultObserver.onCommandResult(ret);
        }
	}
	/**
	 * Setup-printer replies follow the admin pattern, with no data on success. The 2.0.3 version
	 * check in setupPrinter also ends in onSetupPrinterFailed.
	 */
	@Override
	public void onSetupPrinterDone() {
	    Log.i(TAG, "** Setup printer successfully!");
        
        if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
        {
            ((IKPPAdminCmdCallback) kppCmdCallback).onSetupPrinterDone();
        }
        if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.setupPrinter;
            ret.successful = true;
            kppResultObserver.onCommandResult(ret);
        }
	}
	@Override
	public void onSetupPrinterFailed(String errMsg) {
	    Log.w(TAG, "** Failed to setup printer! " + errMsg);
        
        if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
        {
            ((IKPPAdminCmdCallback) kppCmdCallback).onSetupPrinterFailed(errMsg);
        }
        if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.setupPrinter;
            ret.successful = false;
            ret.message = errMsg;
            kppResultObserver.onCommandResult(ret);
        }
	}
	@Override
	public void onGetPrinterStatusDone(PrinterStatusInfo printerStatus)
	{
		Log.i(TAG, "** Get printer status successfully!");
		
		// kppCmdCallback is declared as IKPPCommandCallback, so this instanceof test passes
		// whenever it is non-null. Status replies reach the base callback interface, not only
		// admin callbacks.
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPCommandCallback )
		{
			kppCmdCallback.onGetPrinterStatusDone(printerStatus);
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.getPrinterStatus;
            ret.successful = true;
            ret.data = new Object[1];
            ret.data[0] = printerStatus;
            kppResultObserver.onCommandResult(ret);
        }
	}
	@Override
	public void onGetPrinterStatusFailed(String errMsg)
	{
		Log.w(TAG, "** Failed to get printer status! " + errMsg);
		
		if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPCommandCallback )
		{
			kppCmdCallback.onGetPrinterStatusFailed(errMsg);
		}
		if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.getPrinterStatus;
            ret.successful = false;
            ret.message = errMsg;
            kppResultObserver.onCommandResult(ret);
        }
	}

    /**
     * Reached on success of setStandaloneMode. The reported state becomes data[0], autoboxed to
     * Boolean.
     */
    @Override
    public void onSetStandaloneDone(boolean isEnabled)
    {
        Log.i(TAG, "** Get printer status successfully!");
        
        if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
        {
            ((IKPPAdminCmdCallback) kppCmdCallback).onSetStandaloneDone( isEnabled );
        }
        if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.setStandaloneMode;
            ret.successful = true;
            ret.data = new Object[1];
            ret.data[0] = isEnabled;
            kppResultObserver.onCommandResult(ret);
        }
    }

    @Override
    public void onSetStandaloneFailed(String errMsg)
    {
        Log.w(TAG, "** Failed to set standalone mode! " + errMsg);
        
        if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
        {
            ((IKPPAdminCmdCallback) kppCmdCallback).onSetStandaloneFailed(errMsg);
        }
        if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.setStandaloneMode;
            ret.successful = false;
            ret.message = errMsg;
            kppResultObserver.onCommandResult(ret);
        }
    }

    /**
     * data[0] is the saved event log path. The failure handler below also serves the 2.1.0 check
     * in getEventsLog.
     */
    @Override
    public void onGetEventLogDone(String logFile)
    {
        Log.i(TAG, "** Get events log successfully!");
        
        if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
        {
            ((IKPPAdminCmdCallback) kppCmdCallback).onGetEventLogDone(logFile);
        }
        if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.getEventLog;
            ret.successful = true;
            ret.data = new Object[1];
            ret.data[0] = logFile;
            kppResultObserver.onCommandResult(ret);
        }
    }

    @Override
    public void onGetEventLogFailed(String errMsg)
    {
        Log.w(TAG, "** Failed to get events log! " + errMsg);
            
        if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
        {
            ((IKPPAdminCmdCallback) kppCmdCallback).onGetEventLogFailed(errMsg);
        }
        if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.getEventLog;
            ret.successful = false;
            ret.message = errMsg;
            kppResultObserver.onCommandResult(ret);
        }
    }

    /**
     * The remaining reset and unregister results carry no data, only the command, the flag and, on
     * failure, the message.
     */
    @Override
    public void onResetEventLogDone()
    {
        Log.i(TAG, "** reset events log successfully!");
        
        if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
        {
            ((IKPPAdminCmdCallback) kppCmdCallback).onResetEventLogDone();
        }
        if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.resetEventLog;
            ret.successful = true;
            kppResultObserver.onCommandResult(ret);
        }
    }

    @Override
    public void onResetEventLogFailed(String errMsg)
    {
        Log.w(TAG, "** Failed to reset events log! " + errMsg);
        
        if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
        {
            ((IKPPAdminCmdCallback) kppCmdCallback).onResetEventLogFailed(errMsg);
        }
        if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.resetEventLog;
            ret.successful = false;
            ret.message = errMsg;
            kppResultObserver.onCommandResult(ret);
        }
    }

    @Override
    public void onResetRegisterCodeDone()
    {
        Log.i(TAG, "** reset register code successfully!");
        
        if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
        {
            ((IKPPAdminCmdCallback) kppCmdCallback).onResetRegisterCodeDone();
        }
        if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.resetRegisterCode;
            ret.successful = true;
            kppResultObserver.onCommandResult(ret);
        }
    }

    @Override
    public void onResetRegisterCodeFailed(String errMsg)
    {
        Log.w(TAG, "** Failed to reset register code! " + errMsg);
        
        if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
        {
            ((IKPPAdminCmdCallback) kppCmdCallback).onResetRegisterCodeFailed(errMsg);
        }
        if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.resetRegisterCode;
            ret.successful = false;
            ret.message = errMsg;
            kppResultObserver.onCommandResult(ret);
        }
    }

    /**
     * The session keeps its stored hub and registered flag after an unregister; only the two
     * channels are told.
     */
    @Override
    public void onUnregisterDeviceDone()
    {
        Log.i(TAG, "** Unregister device successfully!");
        
        if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
        {
            ((IKPPAdminCmdCallback) kppCmdCallback).onUnregisterDeviceDone();
        }
        if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.unregisterDevice;
            ret.successful = true;
            kppResultObserver.onCommandResult(ret);
        }
    }

    @Override
    public void onUnregisterDeviceFailed(String errMsg)
    {
        Log.w(TAG, "** Failed to unregister device! " + errMsg);
        
        if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
        {
            ((IKPPAdminCmdCallback) kppCmdCallback).onUnregisterDeviceFailed(errMsg);
        }
        if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.unregisterDevice;
            ret.successful = false;
            ret.message = errMsg;
            kppResultObserver.onCommandResult(ret);
        }
    }

    /**
     * data[0] is the register code as reported back.
     */
    @Override
    public void onGetCurrentRegisterCodeDone(String registerCode)
    {
        Log.i(TAG, "** Get current register code successfully!");
        
        if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
        {
            ((IKPPAdminCmdCallback) kppCmdCallback).onGetCurrentRegisterCodeDone(registerCode);
        }
        if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.getCurrentRegisterCode;
            ret.successful = true;
            ret.data = new Object[1];
            ret.data[0] = registerCode;
            kppResultObserver.onCommandResult(ret);
        }
    }

    @Override
    public void onGetCurrentRegisterCodeFailed(String errMsg)
    {
        Log.w(TAG, "** Failed to get current register code! " + errMsg);
            
        if ( kppCmdCallback != null && kppCmdCallback instanceof IKPPAdminCmdCallback )
        {
            ((IKPPAdminCmdCallback) kppCmdCallback).onGetCurrentRegisterCodeFailed(errMsg);
        }
        if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.getCurrentRegisterCode;
            ret.successful = false;
            ret.message = errMsg;
            kppResultObserver.onCommandResult(ret);
        }
    }
    /**
     * Observer only, since kppCmdCallback is not called. The reported limit is boxed as Integer in
     * data[0].
     */
    @Override
    public void onSetUploadLimitDone( int currentLimit ) {
        Log.i(TAG, "** Setup Upload Limit Number successfully!");
        
        if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.setUploadLimit;
            ret.successful = true;
            ret.data = new Object[1];
            ret.data[0] = new Integer(currentLimit);
            kppResultObserver.onCommandResult(ret);
        }
    }
    @Override
    public void onSetUploadLimitFailed(String errMsg) {
        Log.w(TAG, "** Failed to setup upload limit! " + errMsg);
        
        if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.setUploadLimit;
            ret.successful = false;
            ret.message = errMsg;
            kppResultObserver.onCommandResult(ret);
        }
    }
    /**
     * isReady is passed on unchanged as Integer in data[0] of a checkUploadChannel result; its
     * values are not interpreted here.
     */
    @Override
    public void onGetUploadStatusDone(int isReady) {
        Log.i(TAG, "** Check Upload Channel successfully!");
        
        if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.checkUploadChannel;
            ret.successful = true;
            ret.data = new Object[1];
            ret.data[0] = new Integer(isReady);
            kppResultObserver.onCommandResult(ret);
        }
    }
    /**
     * Observer only, like the other upload-limit and channel handlers. This also runs directly
     * from the version check in checkUploadChannel.
     */
    @Override
    public void onCheckUploadChannelFailed(String errMsg) {
        Log.w(TAG, "** Failed to check upload channel available! " + errMsg);
        
        if ( kppResultObserver != null )
        {
            KPPResult ret = new KPPResult();
            ret.command = EKPPCommand.checkUploadChannel;
            ret.successful = false;
            ret.message = errMsg;
            kppResultObserver.onCommandResult(ret);
        }
    }
	
}
