/*
 * Client for a print hub's local HTTP API. Each request method starts its own worker thread,
 * builds a URL from apiRootUrl or apiContentRootUrl with clientId and other query parameters, and
 * hands it to the shared sendRequest, which switches to a streamed POST when a non-empty file is
 * attached. On a 200 reply the matching parse method reads the JSON body, treats a
 * case-insensitive "success" status as success, and passes the decoded data to resultListener; any
 * other status sends the hub's "message" to the matching failure callback. Exceptions from
 * building, sending or parsing are caught in each thread's run and reported through a failure
 * callback, so every callback runs on a worker thread. The root URLs and clientId are read only
 * when a thread runs, and a few parsers read or update the shared KPPSession.
 */
package com.ralrilin.kpp;

import android.util.Log;
import android.annotation.SuppressLint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper for Print Hub Local API
 * 
 */
@SuppressLint("DefaultLocale")
class PrintHubAPIWrapper
{
    /**
     * Log tag for every Log call in this class, so all request and parse traces can be filtered
     * together.
     */
    private final String TAG = "PrintHubAPIWrapper";

    /**
     * Charset name passed to every URLEncoder.encode call here. UTF-8 is a charset every Java
     * platform must support, so the UnsupportedEncodingException paths around these calls are not
     * expected to be taken.
     */
    private final String URLEncodeCharsetName = "UTF-8";

    // Constant String presents Print Size
    final String size_3R = "3.5x5";
    /**
     * With size_3R above, these strings serve three roles: the size value sent on uploads through
     * mappingPrintSize, the exact text matched when parsing sizes in mappingPrintSizeFromString,
     * and the per-size keys read from statistic replies. Changing one value changes all three uses
     * at once.
     */
    final String size_4R = "4x6";
    final String size_5R = "5x7";
    final String size_6R = "6x8";

    // Base URL for print hub print service API
    String apiRootUrl;

    // Base URL for print hub content service API
    String apiContentRootUrl;

    // Client ID used to identify the Caller
    String clientId;

    /**
     * Receives every success and failure callback and may be null, in which case most outcomes are
     * only logged. Callbacks are invoked from the request worker threads, not from the thread that
     * called the request method.
     */
    IPrintHubEvents resultListener;

    /**
     * Stores only the listener. apiRootUrl, apiContentRootUrl and clientId stay unset until
     * assigned directly, and each request thread reads them when it runs, so they must be set
     * before a request starts.
     */
    PrintHubAPIWrapper( IPrintHubEvents eventListener )
    {
        resultListener = eventListener;
    }

    /**
     * Asks the hub for its identity and writes guid, model, version, API version and name into the
     * given hub through parsePrintHubInfo. Success is signalled only by those fields changing,
     * since this path has no success callback; a non-200 reply produces no callback at all.
     */
    void getPrintHubInfo( final PrintHub hub )
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                StringBuilder sb = new StringBuilder();
                try
                {
                    // String.valueOf turns a null apiRootUrl into the text null instead of
                    // throwing, so a missing root shows up later as a MalformedURLException from
                    // new URL in sendRequest, reported below like any network failure.
                    String url = new StringBuilder( String.valueOf( apiRootUrl ) ).append( "getprinthubinfo" )
                            .append( "?" ).append( "clientId" ).append( "=" ).append( clientId )
                            .toString();

                    int result = sendRequest( url, sb );
                    // Check result
                    if ( result == HttpURLConnection.HTTP_OK )
                    {
                        parsePrintHubInfo( hub, sb.toString() );
                    }
                }
                catch ( Exception e )
                {
                    // JSON errors from parsePrintHubInfo, such as a missing guid key, also land
                    // here and are reported with the same Network Err prefix as connection
                    // failures.
                    Log.e( TAG, "Failed to get Print Hub Information!", e );
                    if ( resultListener != null )
                    {
                        resultListener.onGetPrintHubInfoFailed( "Network Err:" + e.getMessage() );
                    }
                }
            }
        } ).start();
    }

    /**
     * Reports through onGetRegisterState whether the hub accepts this clientId. Any exception is
     * reported as false, the same callback value a non-success reply gives, so the listener
     * receives a boolean in both cases.
     */
    void checkRegisterState()
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                StringBuilder sb = new StringBuilder();
                try
                {
                    String url = new StringBuilder( String.valueOf( apiRootUrl ) ).append( "getregisterinfo" ).append( "?" )
                            .append( "clientId" ).append( "=" ).append( clientId ).toString();

                    int result = sendRequest( url, sb );
                    // Check result
                    if ( result == HttpURLConnection.HTTP_OK )
                    {
                        parseGetRegisterStateResult( sb.toString() );
                    }
                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to check register state!", e );
                    if ( resultListener != null )
                    {
                        resultListener.onGetRegisterState( false );
                    }
                }
            }
        } ).start();
    }

    /**
     * Sends a register code together with clientId. On a success reply parseRegisterResult marks
     * the session's current hub as registered. A null code is sent as an empty registerCode value
     * rather than failing.
     */
    void register( final String code )
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                StringBuilder sb = new StringBuilder();
                try
                {
                    String registerCode = "";
                    if ( code != null )
                    {
                        // Encoding keeps characters such as & or = inside the code from being read
                        // as separators that would split the query into extra parameters.
                        registerCode = URLEncoder.encode( code, URLEncodeCharsetName );
                    }
                    String url = new StringBuilder( String.valueOf( apiRootUrl ) ).append( "register" ).append( "?" )
                            .append( "clientId" ).append( "=" ).append( clientId ).append( "&" )
                            .append( "registerCode" ).append( "=" ).append( registerCode ).toString();

                    int result = sendRequest( url, sb );
                    // Check result
                    if ( result == HttpURLConnection.HTTP_OK )
                    {
                        parseRegisterResult( sb.toString() );
                    }
                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to register client with code:" + code, e );
                    if ( resultListener != null )
                    {
                        resultListener.onRegisterFailed( "Network Err:" + e.getMessage() );
                    }
                }
            }
        } ).start();
    }

    /**
     * Fetches printer model, versions and the supported sizes, paper types and qualities,
     * delivered as a PrinterInfo through onPrinterInfoUpdated. Unlike most request methods here, a
     * non-200 status is also reported, through onGetPrinterInfoFailed.
     */
    void getPrinterInfo()
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                StringBuilder sb = new StringBuilder();
                try
                {
                    String url = new StringBuilder( String.valueOf( apiRootUrl ) ).append( "getprinterinfo" ).append( "?" )
                            .append( "clientId" ).append( "=" ).append( clientId ).toString();

                    int result = sendRequest( url, sb );
                    // Check result
                    if ( result == HttpURLConnection.HTTP_OK )
                    {
                        parsePrinterInfo( sb.toString() );
                    }
                    else
                    {
                        if ( resultListener != null )
                        {
                            resultListener.onGetPrinterInfoFailed( "Failed to get Printer Information!" );
                        }
                    }
                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to get Printer Information!", e );
                    if ( resultListener != null )
                    {
                        resultListener.onGetPrinterInfoFailed( "Network Err:" + e.getMessage() );
                    }
                }
            }
        } ).start();
    }

    /**
     * Opens a new print job on the hub. The product type becomes a numeric jobType, fixed
     * clientType, clientApp and deviceType values are added, and owner name and phone are appended
     * URL-encoded only when non-null. The reply's jobId and postUrl end up in a PrintJobInfo
     * passed to onPrintJobCreated, and uploadAsset and finishUpload later need that object.
     */
    void createJob( final EProductType productType, final String ownerName, final String ownerPhone )
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                StringBuilder sb = new StringBuilder();
                try
                {

                    // Unlike the String.valueOf form used in most other methods, a null apiRootUrl
                    // makes this constructor throw NullPointerException, which the catch below
                    // reports through onCreatePrintJobFailed.
                    StringBuilder url = new StringBuilder( apiRootUrl );
                    url.append( "createjob" ).append( "?" ).append( "clientId" ).append( "=" )
                            .append( clientId );
                    url.append( "&" ).append( "jobType" ).append( "=" );
                    // These codes must stay in step with mappingProductTypeFromVal, which decodes
                    // the same numbers from job info replies; for example collage is sent as 3 and
                    // decoded from 3 back to collage. A null productType throws
                    // NullPointerException at the switch.
                    switch ( productType )
                    {
                        case prints:
                            url.append( 0 );
                            break;
                        case idPhoto:
                            url.append( 1 );
                            break;
                        case cards:
                            url.append( 2 );
                            break;
                        case collage:
                            url.append( 3 );
                            break;
                        case custom:
                            url.append( 4 );
                            break;
                        case compound:
                            url.append( 90 );
                            break;
                        case admin:
                            url.append( 99 );
                            break;
                    }
                    // Fixed identification values sent unchanged on every job created through this
                    // class, whatever the product type.
                    url.append( "&" ).append( "clientType" ).append( "=" ).append( 1 );
                    url.append( "&" ).append( "clientApp" ).append( "=" ).append( "PrintClient" );
                    url.append( "&" ).append( "deviceType" ).append( "=" ).append( 3 );

                    if ( ownerName != null )
                    {
                        String name = URLEncoder.encode( ownerName, URLEncodeCharsetName );
                        url.append( "&" ).append( "ownerName" ).append( "=" ).append( name );
                    }
                    if ( ownerPhone != null )
                    {
                        String phone = URLEncoder.encode( ownerPhone, URLEncodeCharsetName );
                        url.append( "&" ).append( "ownerPhone" ).append( "=" ).append( phone );
                    }
                    int result = sendRequest( url.toString(), sb );
                    // Check result
                    if ( result == HttpURLConnection.HTTP_OK )
                    {
                        parseCreatePrintJobResult( sb.toString() );
                    }
                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to create print job!", e );
                    if ( resultListener != null )
                    {
                        resultListener.onCreatePrintJobFailed( "Network Err:" + e.getMessage() );
                    }
                }
            }
        } ).start();
    }

    /**
     * Asks the hub to cancel a job. Both the success and failure callbacks carry the caller's
     * original id, not the URL-encoded form used in the query.
     */
    void cancelJob( final String id )
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                StringBuilder sb = new StringBuilder();
                try
                {
                    String jobId = "";
                    if ( id != null )
                    {
                        jobId = URLEncoder.encode( id, URLEncodeCharsetName );
                    }
                    String url = new StringBuilder( String.valueOf( apiRootUrl ) ).append( "canceljob" ).append( "?" )
                            .append( "clientId" ).append( "=" ).append( clientId ).append( "&" )
                            .append( "jobId" ).append( "=" ).append( jobId ).toString();

                    int result = sendRequest( url, sb );
                    // Check result
                    if ( result == HttpURLConnection.HTTP_OK )
                    {
                        parseCancelJobResult( id, sb.toString() );
                    }
                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to cancel print job for jobId:" + id, e );
                    if ( resultListener != null )
                    {
                        resultListener.onCancelPrintJobFailed( id, "Network Err:" + e.getMessage() );
                    }
                }
            }
        } ).start();
    }

    /**
     * Uploads one image file into an existing job. It first checks the file is a readable regular
     * file, records its length on the asset, and adds the asset to job.assets if no entry with the
     * same assetId is there, so finishUpload later lists it. The query carries job and asset ids,
     * copies, size, requested size, fit mode, optional paper type and length, and the file is
     * streamed as the POST body with progress callbacks.
     */
    void uploadAsset( final PrintJobInfo job, final KPPAsset asset )
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                File uploadFile = new File( asset.fileName );
                if ( uploadFile == null || !uploadFile.exists() || !uploadFile.isFile() || !uploadFile.canRead() )
                {
                    // The file is not accessible
                    String errMsg = "Cannot access the target asset file on:" + asset.fileName;
                    Log.e( TAG, errMsg );
                    if ( resultListener != null )
                    {
                        resultListener.onUploadAssetFailed( asset, errMsg );
                    }
                    return;
                }

                // Update the file length to KKPAsset structure
                asset.fileLen = uploadFile.length();

                // Check whether asset is already added into PrintJob's asset list
                boolean foundTargetAsset = false;
                // Matching is by numeric assetId only, so uploading the same id again leaves the
                // existing list entry in place and does not add the new object; the list holds one
                // entry per id.
                for ( KPPAsset assetNow : job.assets )
                {
                    if ( assetNow.assetId == asset.assetId )
                    {
                        foundTargetAsset = true;
                        break;
                    }
                }
                if ( !foundTargetAsset )
                {
                    job.assets.add( asset );
                }

                StringBuilder sb = new StringBuilder();
                try
                {
                    // job.postURL comes from parseCreatePrintJobResult after its host adjustment,
                    // so this upload goes to the address the hub returned for the job rather than
                    // to apiRootUrl.
                    sb.append( job.postURL );
                    sb.append( "?" ).append( "clientId" ).append( "=" ).append( clientId );
                    sb.append( "&" ).append( "jobId" ).append( "=" ).append( job.jobId );
                    sb.append( "&" ).append( "assetId" ).append( "=" ).append( asset.assetId );
                    // The hub-side file name is always the asset id plus .jpg, whatever the local
                    // file is called; for example asset 7 is sent as 7.jpg.
                    sb.append( "&" ).append( "fileName" ).append( "=" ).append( asset.assetId )
                            .append( ".jpg" );
                    sb.append( "&" ).append( "copies" ).append( "=" ).append( asset.printCopies );
                    // mappingPrintSize switches on the enum, so a null printSize or requestSize
                    // throws NullPointerException here and the upload is reported as failed
                    // through the catch below.
                    sb.append( "&" ).append( "size" ).append( "=" )
                            .append( mappingPrintSize( asset.printSize ) );
                    sb.append( "&" ).append( "requestSize" ).append( "=" )
                            .append( mappingPrintSize( asset.requestSize ) );
                    sb.append( "&" ).append( "fitMode" ).append( "=" );
                    // cropAndFit true is sent as fill and false as fit; parseGetJobInfoResult maps
                    // the same two words back to the flag.
                    if ( asset.cropAndFit )
                    {
                        sb.append( "fill" );
                    }
                    else
                    {
                        sb.append( "fit" );
                    }
                    if ( asset.paperType != null )
                    {
                        sb.append( "&" ).append( "paperType" ).append( "=" )
                                .append( mappingPaperType( asset.paperType ) );
                    }
                    // Fixed length
                    sb.append( "&" ).append( "fileLength" ).append( "=" ).append( asset.fileLen );
                    String url = sb.toString();
                    // The builder is reused to collect the response body, so it must be emptied
                    // once the URL has been taken out of it.
                    sb.setLength( 0 );
                    // Passing the asset makes sendRequest POST its file with progress reports. A
                    // zero-length file does not meet sendRequest's post condition and goes out as
                    // a GET without a body.
                    int result = sendRequest( url, sb, asset );
                    // Check result
                    if ( result == HttpURLConnection.HTTP_OK )
                    {
                        parseUploadAssetResult( asset, sb.toString() );
                    }
                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to upload asset!", e );
                    if ( resultListener != null )
                    {
                        resultListener.onUploadAssetFailed( asset, "Network Err:" + e.getMessage() );
                    }
                }
            }
        } ).start();
    }

    /**
     * Tells the hub uploading for the job is complete, listing every asset id in job.assets as one
     * comma-separated assetIds value; for example assets 3, 5 and 9 give assetIds=3,5,9, and an
     * empty list sends an empty value. The reply's confirmed ids and queue count go to
     * onFinishUploadDone.
     */
    void finishUpload( final PrintJobInfo job )
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                StringBuilder sb = new StringBuilder();
                try
                {
                    sb.append( apiRootUrl ).append( "finishupload" );
                    sb.append( "?" ).append( "clientId" ).append( "=" ).append( clientId );
                    sb.append( "&" ).append( "jobId" ).append( "=" ).append( job.jobId );
                    sb.append( "&" ).append( "assetIds" ).append( "=" );
                    // firstTime suppresses the comma before the first id, so separators appear
                    // only between ids and the value never starts or ends with a comma.
                    boolean firstTime = true;
                    for ( KPPAsset asset : job.assets )
                    {
                        if ( firstTime )
                        {
                            firstTime = false;
                        }
                        else
                        {
                            sb.append( ',' );
                        }
                        sb.append( asset.assetId );
                    }
                    String url = sb.toString();
                    sb.setLength( 0 );
                    int result = sendRequest( url, sb );
                    // Check result
                    if ( result == HttpURLConnection.HTTP_OK )
                    {
                        parseFinsihUploadResult( sb.toString() );
                    }
                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to finish uploading!", e );
                    if ( resultListener != null )
                    {
                        resultListener.onFinishUploadFailed( "Network Err:" + e.getMessage() );
                    }
                }
            }
        } ).start();
    }

    /**
     * Fetches one job's status, type, owner details and per-asset settings, which
     * parseGetJobInfoResult rebuilds into a fresh PrintJobInfo for onGetJobInfoDone.
     */
    void getJobInfo( final String id )
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                StringBuilder sb = new StringBuilder();
                try
                {
                    String jobId = "";
                    if ( id != null )
                    {
                        jobId = URLEncoder.encode( id, URLEncodeCharsetName );
                    }
                    String url = new StringBuilder( String.valueOf( apiRootUrl ) ).append( "getjobinfo" ).append( "?" )
                            .append( "clientId" ).append( "=" ).append( clientId ).append( "&" )
                            .append( "jobId" ).append( "=" ).append( jobId ).toString();

                    int result = sendRequest( url, sb );
                    // Check result
                    if ( result == HttpURLConnection.HTTP_OK )
                    {
                        parseGetJobInfoResult( sb.toString() );
                    }
                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to get Job Information!", e );
                    if ( resultListener != null )
                    {
                        resultListener.onGetJobInfoFailed( "Network Err:" + e.getMessage() );
                    }
                }
            }
        } ).start();
    }

    /**
     * Confirms a job by id. On success the listener receives the id together with the hub's
     * queueJobs count, which defaults to 0 when the reply omits it.
     */
    void confirmJob( final String id )
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                StringBuilder sb = new StringBuilder();
                try
                {
                    String jobId = "";
                    if ( id != null )
                    {
                        jobId = URLEncoder.encode( id, URLEncodeCharsetName );
                    }
                    String url = new StringBuilder( String.valueOf( apiRootUrl ) ).append( "confirmjob" ).append( "?" )
                            .append( "clientId" ).append( "=" ).append( clientId ).append( "&" )
                            .append( "jobId" ).append( "=" ).append( jobId ).toString();

                    int result = sendRequest( url, sb );
                    // Check result
                    if ( result == HttpURLConnection.HTTP_OK )
                    {
                        parseConfirmJobResult( id, sb.toString() );
                    }
                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to confirm Job for id:" + id, e );
                    if ( resultListener != null )
                    {
                        resultListener.onConfirmJobFailed( id, "Network Err:" + e.getMessage() );
                    }
                }
            }
        } ).start();
    }

    /**
     * Lists every job the hub knows as summary PrintJobInfo objects carrying id, status, unlock
     * flag and owner details, without their assets.
     */
    void queryJobs()
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                StringBuilder sb = new StringBuilder();
                try
                {
                    String url = new StringBuilder( String.valueOf( apiRootUrl ) ).append( "queryjobs" ).append( "?" )
                            .append( "clientId" ).append( "=" ).append( clientId ).toString();

                    int result = sendRequest( url, sb );
                    // Check result
                    if ( result == HttpURLConnection.HTTP_OK )
                    {
                        parseQueryJobsResult( sb.toString() );
                    }
                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to query all Jobs!", e );
                    if ( resultListener != null )
                    {
                        resultListener.onQueryJobsFailed( "Network Err:" + e.getMessage() );
                    }
                }
            }
        } ).start();
    }

    /**
     * Clears the hub's print counters through the resetcounter endpoint; the listener learns only
     * whether it worked, with no data returned.
     */
    void resetStatisticData()
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                StringBuilder sb = new StringBuilder();
                try
                {
                    StringBuilder url = new StringBuilder( String.valueOf( apiRootUrl ) );
                    url.append( "resetcounter" ).append( "?" ).append( "clientId" )
                            .append( "=" ).append( clientId );

                    int result = sendRequest( url.toString(), sb );
                    // Check result
                    if ( result == HttpURLConnection.HTTP_OK )
                    {
                        parseResetCounterResult( sb.toString() );
                    }

                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to reset statistic data!", e );
                    if ( resultListener != null )
                    {
                        resultListener.onResetStatisticDataFailed( "Network Err:" + e.getMessage() );
                    }
                }
            }
        } ).start();
    }

    /**
     * Requests print statistics between two yyyyMMdd dates. The start date is required and must
     * pass isValidDate; a null end date becomes today's date on this device, while a non-null one
     * must also pass. Validation failures are thrown inside the try, so they reach
     * onGetPrintStatisticFailed with the same Network Err prefix as network faults.
     */
    void getStatisticData( final String startDate, final String endDate )
    {
        new Thread( new Runnable()
        {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void run()
            {
                StringBuilder sb = new StringBuilder();
                try
                {
                    if ( startDate == null )
                    {
                        throw new NullPointerException( "start date can not be null!" );
                    }
                    else
                    {
                        if ( !isValidDate( startDate ) )
                        {
                            throw new RuntimeException( startDate + " date format is Illegal" );
                        }
                    }
                    String strEndDate;
                    if ( endDate == null )
                    {
                        Date now = new Date();
                        // SimpleDateFormat uses the device's default time zone, so the substituted
                        // end date is the local calendar day at the moment the thread runs.
                        SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyyMMdd" );
                        strEndDate = dateFormat.format( now );
                    }
                    else
                    {
                        if ( !isValidDate( endDate ) )
                        {
                            throw new RuntimeException( endDate + " date format is Illegal" );
                        }
                        else
                        {
                            strEndDate = endDate;
                        }
                    }
                    StringBuilder url = new StringBuilder( apiRootUrl );
                    url.append( "getprintstatistic" ).append( "?" ).append( "clientId" )
                            .append( "=" ).append( clientId );
                    // Both dates are appended as is; isValidDate has already limited them to digit
                    // characters, which need no percent-encoding in a query.
                    url.append( "&" ).append( "startDate" ).append( "=" ).append( startDate );
                    url.append( "&" ).append( "endDate" ).append( "=" ).append( strEndDate );

                    int result = sendRequest( url.toString(), sb );
                    // Check result
                    if ( result == HttpURLConnection.HTTP_OK )
                    {
                        parseGetStatisticDataResult( sb.toString() );
                    }
                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to get statistic data!", e );
                    if ( resultListener != null )
                    {
                        resultListener.onGetPrintStatisticFailed( "Network Err:" + e.getMessage() );
                    }
                }
            }
        } ).start();
    }

    /**
     * Clears the hub's activity log file through clearlogfile; only the outcome is reported.
     */
    void resetActivityLog()
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                StringBuilder sb = new StringBuilder();
                try
                {
                    String url = new StringBuilder( String.valueOf( apiRootUrl ) ).append( "clearlogfile" ).append( "?" )
                            .append( "clientId" ).append( "=" ).append( clientId ).toString();

                    int result = sendRequest( url, sb );
                    // Check result
                    if ( result == HttpURLConnection.HTTP_OK )
                    {
                        parseResetActivityLogResult( sb.toString() );
                    }
                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to reset activity log!", e );
                    if ( resultListener != null )
                    {
                        resultListener.onResetActivityLogFailed( "Network Err:" + e.getMessage() );
                    }
                }
            }
        } ).start();
    }

    /**
     * Downloads the hub's activity log and writes it into the directory named by saveToFile. It
     * opens its own connection instead of using sendRequest because the body is a file streamed to
     * disk rather than JSON text; no timeouts are set here, so the platform defaults apply.
     */
    void getActivityLogFile( final String saveToFile )
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    String strUrl = new StringBuilder( String.valueOf( apiRootUrl ) ).append( "getlogfile" ).append( "?" )
                            .append( "clientId" ).append( "=" ).append( clientId ).toString();
                    URL url = new URL( strUrl );
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                    try
                    {
                        // Only a 200 reply is saved; any other status code disconnects without
                        // calling the listener.
                        if ( conn.getResponseCode() == HttpURLConnection.HTTP_OK )
                        {
                            InputStream inStream = conn.getInputStream();
                            parseGetActivityLogFileResult( inStream, saveToFile );
                        }
                    }
                    finally
                    {
                        // disconnect runs even when saving throws, and that exception still
                        // propagates to the outer catch, which reports it through
                        // onGetActivityLogFileFailed.
                        conn.disconnect();
                    }
                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to get activity log file!", e );
                    if ( resultListener != null )
                    {
                        resultListener.onGetActivityLogFileFailed( "Network Err:" + e.getMessage() );
                    }
                }

            }
        } ).start();
    }

    /**
     * Reads the hub's current print options, namely direct print, header sheet, default paper type
     * and default quality, into a PrintConfiguration for onGetPrintOptionDone.
     */
    void getPrintOption()
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                StringBuilder sb = new StringBuilder();
                try
                {
                    String url = new StringBuilder( String.valueOf( apiRootUrl ) ).append( "getprintoption" ).append( "?" )
                            .append( "clientId" ).append( "=" ).append( clientId ).toString();

                    int result = sendRequest( url, sb );
                    // Check result
                    if ( result == HttpURLConnection.HTTP_OK )
                    {
                        parseGetPrintOptionResult( sb.toString() );
                    }
                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to get print option!", e );
                    if ( resultListener != null )
                    {
                        resultListener.onGetPrintOptionFailed( "Network Err:" + e.getMessage() );
                    }
                }
            }
        } ).start();
    }

    /**
     * Writes print options to the hub. directPrint and hasHeaderSheet are sent in their string
     * form, while paper type and quality are sent only when set, mapped to the hub's words. A null
     * configuration is thrown inside the try and reported through onSetupPrintOptionFailed.
     */
    void setupPrintOption( final PrintConfiguration configuration )
    {
        new Thread( new Runnable()
        {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void run()
            {
                StringBuilder sb = new StringBuilder();
                try
                {
                    if ( configuration == null )
                    {
                        throw new NullPointerException( "configuration can not be null!" );
                    }
                    StringBuilder url = new StringBuilder( apiRootUrl );
                    url.append( "setupprintoption" ).append( "?" ).append( "clientId" )
                            .append( "=" ).append( clientId );
                    url.append( "&" ).append( "directPrint" ).append( "=" )
                            .append( configuration.directPrint );
                    url.append( "&" ).append( "hasHeaderSheet" ).append( "=" )
                            .append( configuration.hasHeaderSheet );

                    if ( configuration.defaultPaperType != null )
                    {
                        // The initial value only matters for an enum constant not listed in the
                        // switch, which would then be sent as gloss.
                        String paType = "gloss";
                        switch ( configuration.defaultPaperType )
                        {
                            case glossy:
                                paType = "gloss";
                                break;
                            case matte:
                                paType = "matte";
                                break;
                        }
                        url.append( "&" ).append( "paperType" ).append( "=" ).append( paType );
                    }
                    if ( configuration.defaultPrintQuality != null )
                    {
                        String prQuality = "fine";
                        switch ( configuration.defaultPrintQuality )
                        {
                            case fine:
                                prQuality = "fine";
                                break;

                            case ultraFine:
                                // The space is written pre-encoded as +, which query decoding
                                // turns back into the text ultra fine that
                                // parseGetPrintOptionResult and parsePrinterInfo match.
                                prQuality = "ultra+fine";
                                break;
                        }
                        url.append( "&" ).append( "printQuality" ).append( "=" ).append( prQuality );

                    }
                    int result = sendRequest( url.toString(), sb );
                    // Check result
                    if ( result == HttpURLConnection.HTTP_OK )
                    {
                        parseSetupPrintOptionResult( sb.toString() );
                    }

                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to setup print option!", e );
                    if ( resultListener != null )
                    {
                        resultListener.onSetupPrintOptionFailed( "Network Err:" + e.getMessage() );
                    }
                }
            }
        } ).start();
    }

    /**
     * Uploads a colour profile file to the hub. After checking the local path is a readable
     * regular file, it sends the encoded file name and length in the query and the file bytes as
     * the POST body through sendRequestPostFile, which emits no upload progress.
     */
    void applyICC( final String fileUrl )
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                File uploadFile = new File( fileUrl );
                if ( uploadFile == null || !uploadFile.exists() || !uploadFile.isFile() || !uploadFile.canRead() )
                {
                    // The file is not accessible
                    String errMsg = "Cannot access the target icc file on:" + fileUrl;
                    Log.e( TAG, errMsg );
                    if ( resultListener != null )
                    {
                        resultListener.onApplyICCProfileFailed( errMsg );
                    }
                    return;
                }
                // getName keeps only the last path segment, so the directory part of fileUrl is
                // not sent to the hub.
                String fileName = uploadFile.getName();

                StringBuilder sb = new StringBuilder( apiRootUrl );
                try
                {
                    sb.append( "applyiccprofile" ).append( "?" ).append( "clientId" ).append( "=" )
                            .append( clientId );
                    sb.append( "&" ).append( "fileName" ).append( "=" );
                    // Encode the file name
                    sb.append( URLEncoder.encode( fileName, URLEncodeCharsetName ) );
                    // Fixed length
                    sb.append( "&" ).append( "fileLength" ).append( "=" ).append( uploadFile.length() );
                    String url = sb.toString();
                    sb.setLength( 0 );
                    int result = sendRequestPostFile( url, sb, fileUrl );
                    // Check result
                    if ( result == HttpURLConnection.HTTP_OK )
                    {
                        parseApplyICCResult( sb.toString() );
                    }
                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to apply ICC Profile!", e );
                    if ( resultListener != null )
                    {
                        resultListener.onApplyICCProfileFailed( "Network Err:" + e.getMessage() );
                    }
                }
            }
        } ).start();
    }

    /**
     * Turns colour management on or off. The callback carries the state the hub reports back;
     * parseEnableICCResult compares it with the request and only logs a mismatch.
     */
    void enableICC( final boolean enabled )
    {
        new Thread( new Runnable()
        {

            @Override
            public void run()
            {
                StringBuilder sb = new StringBuilder();
                try
                {
                    StringBuilder url = new StringBuilder( apiRootUrl );
                    url.append( "iccprofile" ).append( "?" ).append( "clientId" )
                            .append( "=" ).append( clientId );
                    url.append( "&" ).append( "enabled" ).append( "=" ).append( enabled );

                    int result = sendRequest( url.toString(), sb );
                    // Check result
                    if ( result == HttpURLConnection.HTTP_OK )
                    {
                        parseEnableICCResult( enabled, sb.toString() );
                    }
                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to setup color management option!", e );
                    if ( resultListener != null )
                    {
                        resultListener.onSetICCEnabledFailed( "Network Err:" + e.getMessage() );
                    }
                }
            }
        } ).start();
    }

    /**
     * Queries the content service at apiContentRootUrl rather than apiRootUrl. type and
     * includeHidden are always sent; size, indexStart, indexEnd and orderby only when greater than
     * zero, and lang and keyword only when non-null. indexEnd is sent under the parameter name
     * count.
     */
    void queryContentList( final int type, final int size, final String lang, final String keyword,
            final boolean includeHidden, final int indexStart, final int indexEnd, final int orderby )
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                StringBuilder sb = new StringBuilder();
                try
                {
                    StringBuilder url = new StringBuilder( apiContentRootUrl );
                    url.append( "getcontentlist" ).append( "?" ).append( "clientId" )
                            .append( "=" ).append( clientId );
                    url.append( "&" ).append( "type" ).append( "=" ).append( type );
                    if ( size > 0 )
                    {
                        url.append( "&" ).append( "size" ).append( "=" ).append( size );
                    }
                    if ( lang != null )
                    {
                        // lang is appended without URL encoding, unlike keyword below, so it must
                        // already be query-safe text.
                        url.append( "&" ).append( "lang" ).append( "=" ).append( lang );
                    }
                    if ( keyword != null )
                    {
                        url.append( "&" ).append( "keyword" ).append( "=" );
                        try
                        {
                            url.append( URLEncoder.encode( keyword, URLEncodeCharsetName ) );
                        }
                        catch ( UnsupportedEncodingException e )
                        {
                            url.append( "" );
                            e.printStackTrace();
                        }
                    }
                    url.append( "&" ).append( "includeHidden" ).append( "=" )
                            .append( includeHidden );
                    if ( indexStart > 0 )
                    {
                        url.append( "&" ).append( "indexStart" ).append( "=" )
                                .append( indexStart );
                    }
                    if ( indexEnd > 0 )
                    {
                        url.append( "&" ).append( "count" ).append( "=" )
                                .append( indexEnd );
                    }
                    if ( orderby > 0 )
                    {
                        url.append( "&" ).append( "orderBy" ).append( "=" )
                                .append( orderby );
                    }

                    int result = sendRequest( url.toString(), sb );
                    // Check result
                    if ( result == HttpURLConnection.HTTP_OK )
                    {
                        parseQueryContentResult( sb.toString() );
                    }
                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to query content list!", e );
                    if ( resultListener != null )
                    {
                        resultListener.onQueryContentListFailed( "Err:" + e.getMessage() );
                    }
                }
            }
        } ).start();
    }

    /**
     * Triggers a content import on the hub. sendRequest gives this endpoint a 60-second connect
     * and read timeout instead of the 8-second default, chosen by finding importcontent in the URL
     * text.
     */
    void importContent()
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                StringBuilder sb = new StringBuilder();
                try
                {
                    StringBuilder url = new StringBuilder( apiContentRootUrl );
                    url.append( "importcontent" ).append( "?" ).append( "clientId" )
                            .append( "=" ).append( clientId );

                    int result = sendRequest( url.toString(), sb );
                    // Check result
                    if ( result == HttpURLConnection.HTTP_OK )
                    {
                        parseImportContentResult( sb.toString() );
                    }
                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to import content list!", e );
                    if ( resultListener != null )
                    {
                        resultListener.onImportContentFailed( "Err:" + e.getMessage() );
                    }
                }
            }
        } ).start();
    }

    /**
     * Uploads a content file under contentId. The id is appended unencoded and the file at
     * contentPath is posted without progress callbacks; the success callback carries the contentId
     * the hub returns.
     */
    void uploadNewContent( final String contentId, final String contentPath )
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                StringBuilder sb = new StringBuilder();
                try
                {
                    StringBuilder url = new StringBuilder( apiContentRootUrl );
                    url.append( "addcontent" ).append( "?" ).append( "clientId" ).append( "=" )
                            .append( clientId );
                    url.append( "&" ).append( "contentId" ).append( "=" ).append( contentId );
                    int result = sendRequestPostFile( url.toString(), sb, contentPath );
                    // Check result
                    if ( result == HttpURLConnection.HTTP_OK )
                    {
                        parseUploadNewContentResult( sb.toString() );
                    }
                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to import content list!", e );
                    if ( resultListener != null )
                    {
                        resultListener.onUploadNewContentFailed( "Err:" + e.getMessage() );
                    }
                }
            }
        } ).start();
    }

    /**
     * Removes a content item by id on the content service; the success callback carries the id
     * echoed in the hub's reply.
     */
    void removeContent( final String contentId )
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                StringBuilder sb = new StringBuilder();
                try
                {
                    StringBuilder url = new StringBuilder( apiContentRootUrl );
                    url.append( "removecontent" ).append( "?" ).append( "clientId" )
                            .append( "=" ).append( clientId );
                    url.append( "&" ).append( "contentId" ).append( "=" ).append( contentId );

                    int result = sendRequest( url.toString(), sb );
                    // Check result
                    if ( result == HttpURLConnection.HTTP_OK )
                    {
                        parseRemoveContentResult( sb.toString() );
                    }
                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to remove the existent content!", e );
                    if ( resultListener != null )
                    {
                        resultListener.onRemoveExistentContentFailed( "Err:" + e.getMessage() );
                    }
                }
            }
        } ).start();
    }

    /**
     * Shows or hides a content item; the boolean is appended as the text true or false.
     */
    void changeContentVisibility( final String contentId, final boolean isVisible )
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                StringBuilder sb = new StringBuilder();
                try
                {
                    StringBuilder url = new StringBuilder( apiContentRootUrl );
                    url.append( "changevisibility" ).append( "?" )
                            .append( "clientId" ).append( "=" ).append( clientId );
                    url.append( "&" ).append( "contentId" ).append( "=" ).append( contentId );
                    url.append( "&" ).append( "visible" ).append( "=" ).append( isVisible );

                    int result = sendRequest( url.toString(), sb );
                    // Check result
                    if ( result == HttpURLConnection.HTTP_OK )
                    {
                        parseChangeContentVisibilityResult( sb.toString() );
                    }
                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to change visibility of the existent content!", e );
                    if ( resultListener != null )
                    {
                        resultListener.onChangeContentVisibilityFailed( "Err:" + e.getMessage() );
                    }
                }
            }
        } ).start();
    }

    /**
     * Sends printer model and capability settings. Each non-empty size string goes out under a
     * positional name, size1 for the 3R value through size5 for 8R, and supportPaper and
     * supportQuality are sent only when non-zero. Values are not URL-encoded. A null configuration
     * throws NullPointerException inside the try and is reported through onSetupPrinterFailed.
     */
    void setupPrinter( final PrinterConfiguration configuration )
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    StringBuilder url = new StringBuilder( apiRootUrl );
                    url.append( "setupprinter" ).append( "?" ).append( "clientId" )
                            .append( "=" ).append( clientId );
                    url.append( "&" ).append( "model" ).append( "=" ).append( configuration.getModel() );
                    if ( configuration.getSize3R() != null && !configuration.getSize3R().isEmpty() )
                    {
                        url.append( "&" ).append( "size1=" + configuration.getSize3R() );
                    }
                    if ( configuration.getSize4R() != null && !configuration.getSize4R().isEmpty() )
                    {
                        url.append( "&" ).append( "size2=" + configuration.getSize4R() );
                    }
                    if ( configuration.getSize5R() != null && !configuration.getSize5R().isEmpty() )
                    {
                        url.append( "&" ).append( "size3=" + configuration.getSize5R() );
                    }
                    if ( configuration.getSize6R() != null && !configuration.getSize6R().isEmpty() )
                    {
                        url.append( "&" ).append( "size4=" + configuration.getSize6R() );
                    }
                    if ( configuration.getSize8R() != null && !configuration.getSize8R().isEmpty() )
                    {
                        url.append( "&" ).append( "size5=" + configuration.getSize8R() );
                    }
                    if ( configuration.getSupportPaper() != 0 )
                    {
                        url.append( "&" ).append( "supportPaper=" + configuration.getSupportPaper() );
                    }
                    if ( configuration.getSupportQuality() != 0 )
                    {
                        url.append( "&" )
                                .append( "supportQuality=" + configuration.getSupportQuality() );
                    }
                    StringBuilder sb = new StringBuilder();
                    int result = sendRequest( url.toString(), sb );
                    // Check result
                    if ( result == HttpURLConnection.HTTP_OK )
                    {
                        parseSetupPrinterResult( sb.toString() );
                    }

                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to setup printer!", e );
                    if ( resultListener != null )
                    {
                        resultListener.onSetupPrinterFailed( "Err:" + e.getMessage() );
                    }
                }
            }
        } ).start();
    }

    /**
     * Reads the printer's state code and total and remaining counts, which
     * parseGetPrinterStatusResult packs into a PrinterStatusInfo.
     */
    void getPrinterStatus()
    {
        new Thread( new Runnable()
        {

            @Override
            public void run()
            {
                StringBuilder sb = new StringBuilder();
                try
                {
                    StringBuilder url = new StringBuilder( apiRootUrl );
                    url.append( "getprinterstatus" ).append( "?" ).append( "clientId" )
                            .append( "=" ).append( clientId );
                    int result = sendRequest( url.toString(), sb );
                    // Check result
                    if ( result == HttpURLConnection.HTTP_OK )
                    {
                        parseGetPrinterStatusResult( sb.toString() );
                    }
                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to get printer status!", e );
                    if ( resultListener != null )
                    {
                        resultListener.onGetPrinterStatusFailed( "Err:" + e.getMessage() );
                    }
                }
            }
        } ).start();
    }

    /**
     * Asks the hub to switch standalone mode on or off; the callback carries the enabled value
     * from the reply. Nothing in this class updates KPPSession's standaloneMode flag, which
     * parseCreatePrintJobResult reads.
     */
    void setStandaloneMode( final boolean isEnable )
    {
        new Thread( new Runnable()
        {

            @Override
            public void run()
            {
                StringBuilder sb = new StringBuilder();
                try
                {
                    StringBuilder url = new StringBuilder( apiRootUrl );
                    url.append( "standalone" ).append( "?" ).append( "clientId" )
                            .append( "=" ).append( clientId );
                    url.append( "&" ).append( "enabled" ).append( "=" ).append( isEnable );
                    int result = sendRequest( url.toString(), sb );
                    // Check result
                    if ( result == HttpURLConnection.HTTP_OK )
                    {
                        parseSetStandaloneResult( sb.toString() );
                    }
                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to get printer status!", e );
                    if ( resultListener != null )
                    {
                        resultListener.onSetStandaloneFailed( "Err:" + e.getMessage() );
                    }
                }
            }
        } ).start();
    }

    /**
     * Downloads the event log for a date range into directoryToSaveLog. startDate is appended
     * unchecked and unencoded, so a null becomes the text null, and endDate only when non-null.
     * Like getActivityLogFile, it streams the body to disk through its own connection and makes no
     * callback on a non-200 reply.
     */
    void getEventsLog( final String startDate, final String endDate, final String directoryToSaveLog )
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    StringBuilder strUrl = new StringBuilder( apiRootUrl );
                    strUrl.append( "geteventlog" ).append( "?" ).append( "clientId" )
                            .append( "=" ).append( clientId );
                    strUrl.append( "&" ).append( "startDate" ).append( "=" )
                            .append( startDate );
                    if ( endDate != null )
                    {
                        strUrl.append( "&" ).append( "endDate" ).append( "=" )
                                .append( endDate );
                    }
                    URL url = new URL( strUrl.toString() );
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    try
                    {
                        if ( conn.getResponseCode() == HttpURLConnection.HTTP_OK )
                        {
                            InputStream inStream = conn.getInputStream();
                            parseGetEventLogResult( inStream, directoryToSaveLog );
                        }
                    }
                    finally
                    {
                        conn.disconnect();
                    }
                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to get events log file!", e );
                    if ( resultListener != null )
                    {
                        resultListener.onGetEventLogFailed( "Network Err:" + e.getMessage() );
                    }
                }
            }
        } ).start();
    }

    /**
     * Clears the hub's event log; only the outcome is reported.
     */
    void resetEventsLog()
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                StringBuilder sb = new StringBuilder();
                try
                {
                    StringBuilder url = new StringBuilder( apiRootUrl );
                    url.append( "cleareventlog" ).append( "?" ).append( "clientId" )
                            .append( "=" ).append( clientId );
                    int result = sendRequest( url.toString(), sb );
                    // Check result
                    if ( result == HttpURLConnection.HTTP_OK )
                    {
                        parseResetEventLogResult( sb.toString() );
                    }
                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to reset events log!", e );
                    if ( resultListener != null )
                    {
                        resultListener.onResetEventLogFailed( "Err:" + e.getMessage() );
                    }
                }
            }
        } ).start();
    }

    /**
     * Sets a new register code. String.valueOf means a null newCode is sent as the encoded text
     * null rather than failing.
     */
    void resetRegisterCode( final String newCode )
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                StringBuilder sb = new StringBuilder();
                try
                {
                    StringBuilder url = new StringBuilder( apiRootUrl );
                    url.append( "resetregistercode" ).append( "?" ).append( "clientId" )
                            .append( "=" ).append( clientId );
                    url.append( "&" ).append( "newCode" ).append( "=" )
                            .append( URLEncoder.encode( String.valueOf( newCode ), URLEncodeCharsetName ) );
                    int result = sendRequest( url.toString(), sb );
                    // Check result
                    if ( result == HttpURLConnection.HTTP_OK )
                    {
                        parseResetRegisterCodeResult( sb.toString() );
                    }
                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to reset register code!", e );
                    if ( resultListener != null )
                    {
                        resultListener.onResetRegisterCodeFailed( "Err:" + e.getMessage() );
                    }
                }
            }
        } ).start();
    }

    /**
     * Removes this client's registration; on success parseUnregisterDeviceResult clears the
     * registered flag on the session's current hub.
     */
    void unregisterDevice()
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                StringBuilder sb = new StringBuilder();
                try
                {
                    StringBuilder url = new StringBuilder( apiRootUrl );
                    url.append( "unregister" ).append( "?" ).append( "clientId" )
                            .append( "=" ).append( clientId );
                    int result = sendRequest( url.toString(), sb );
                    // Check result
                    if ( result == HttpURLConnection.HTTP_OK )
                    {
                        parseUnregisterDeviceResult( sb.toString() );
                    }
                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to unregister the client device!", e );
                    if ( resultListener != null )
                    {
                        resultListener.onUnregisterDeviceFailed( "Err:" + e.getMessage() );
                    }
                }
            }
        } ).start();
    }

    /**
     * Fetches the hub's current register code, passed as a string to onGetCurrentRegisterCodeDone
     * and empty when the reply lacks it.
     */
    void getCurrentRegisterCode()
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                StringBuilder sb = new StringBuilder();
                try
                {
                    StringBuilder url = new StringBuilder( apiRootUrl );
                    url.append( "getregistercode" ).append( "?" ).append( "clientId" )
                            .append( "=" ).append( clientId );
                    int result = sendRequest( url.toString(), sb );
                    // Check result
                    if ( result == HttpURLConnection.HTTP_OK )
                    {
                        parseGetRegisterCodeResult( sb.toString() );
                    }
                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to get current register code!", e );
                    if ( resultListener != null )
                    {
                        resultListener.onGetCurrentRegisterCodeFailed( "Err:" + e.getMessage() );
                    }
                }
            }
        } ).start();
    }

    /**
     * Sends an upload limit; the success callback carries the limit the hub reports back, 0 when
     * absent.
     */
    void setUploadLimit( final int limit )
    {
        new Thread( new Runnable()
        {

            @Override
            public void run()
            {
                StringBuilder sb = new StringBuilder();
                try
                {

                    StringBuilder url = new StringBuilder( apiRootUrl );
                    url.append( "setuploadlimit" ).append( "?" ).append( "clientId" )
                            .append( "=" ).append( clientId );
                    url.append( "&" ).append( "limit" ).append( "=" ).append( limit );

                    int result = sendRequest( url.toString(), sb );
                    // Check result
                    if ( result == HttpURLConnection.HTTP_OK )
                    {
                        parseSetUploadLimitResult( sb.toString() );
                    }
                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to setup upload limit!", e );
                    if ( resultListener != null )
                    {
                        resultListener.onSetUploadLimitFailed( "Err:" + e.getMessage() );
                    }
                }
            }
        } ).start();
    }

    /**
     * Asks whether the hub is ready to take uploads for jobId; the isReady integer, 0 when
     * missing, goes to onGetUploadStatusDone. The jobId is appended unencoded.
     */
    void checkUploadChannel( final String jobId )
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                StringBuilder sb = new StringBuilder();
                try
                {

                    StringBuilder url = new StringBuilder( apiRootUrl );
                    url.append( "getuploadstatus" ).append( "?" ).append( "clientId" )
                            .append( "=" ).append( clientId );
                    url.append( "&" ).append( "jobId" ).append( "=" ).append( jobId );

                    int result = sendRequest( url.toString(), sb );
                    // Check result
                    if ( result == HttpURLConnection.HTTP_OK )
                    {
                        parseGetUploadStatusResult( sb.toString() );
                    }
                }
                catch ( Exception e )
                {
                    Log.e( TAG, "Failed to get upload status!", e );
                    if ( resultListener != null )
                    {
                        resultListener.onCheckUploadChannelFailed( "Err:" + e.getMessage() );
                    }
                }
            }
        } ).start();
    }

    /**
     * Converts an EPrintSizeType to the hub's size text; four sizes use the shared constants and
     * 8x10 a literal. A null type throws NullPointerException at the switch, and a constant not
     * listed gives an empty string.
     */
    private String mappingPrintSize( EPrintSizeType type )
    {
        String val = "";
        switch ( type )
        {
            case size3_5x5:
                val = size_3R;
                break;
            case size4x6:
                val = size_4R;
                break;
            case size5x7:
                val = size_5R;
                break;
            case size6x8:
                val = size_6R;
                break;
            case size8x10:
                val = "8x10";
                break;
        }
        return val;
    }

    /**
     * Reverses mappingPrintSize by exact, case-sensitive match. Null, empty or unknown text falls
     * back to size4x6; for example 4X6 with a capital X and 10x12 both yield size4x6 through that
     * fallback, not through a match.
     */
    private EPrintSizeType mappingPrintSizeFromString( String s )
    {
        EPrintSizeType val = EPrintSizeType.size4x6;
        if ( s != null && ( s.length() > 0 ) )
        {
            if ( size_3R.equals( s ) )
            {
                val = EPrintSizeType.size3_5x5;
            }
            else if ( size_4R.equals( s ) )
            {
                val = EPrintSizeType.size4x6;
            }
            else if ( size_5R.equals( s ) )
            {
                val = EPrintSizeType.size5x7;
            }
            else if ( size_6R.equals( s ) )
            {
                val = EPrintSizeType.size6x8;
            }
            else if ( "8x10".equals( s ) )
            {
                val = EPrintSizeType.size8x10;
            }
        }
        return val;
    }

    /**
     * Maps glossy to gloss and matte to matte, the words parsePrinterInfo and
     * parseGetJobInfoResult read back. A null type throws NullPointerException, and an unlisted
     * constant gives an empty string.
     */
    private String mappingPaperType( EPaperSurfaceType type )
    {
        String val = "";
        switch ( type )
        {
            case glossy:
                val = "gloss";
                break;
            case matte:
                val = "matte";
                break;
        }
        return val;
    }

    /**
     * Maps the hub's lower-case job status words to EPrintJobStatus; callers lower-case the text
     * first. Unknown or empty text returns null, so job and asset status fields can be null.
     */
    private EPrintJobStatus mappingPrintStatusFromString( String status )
    {
        EPrintJobStatus val = null;
        if ( status != null && ( status.length() > 0 ) )
        {
            if ( "sending".equals( status ) )
            {
                val = EPrintJobStatus.sending;
            }
            else if ( "locked".equals( status ) )
            {
                val = EPrintJobStatus.locked;
            }
            else if ( "waiting".equals( status ) )
            {
                val = EPrintJobStatus.waiting;
            }
            else if ( "printing".equals( status ) )
            {
                val = EPrintJobStatus.printing;
            }
            else if ( "printed".equals( status ) )
            {
                val = EPrintJobStatus.printed;
            }
            else if ( "failed".equals( status ) )
            {
                val = EPrintJobStatus.failed;
            }
        }
        return val;
    }

    /**
     * Decodes the jobType numbers createJob sends back to product types; any other number returns
     * null.
     */
    private EProductType mappingProductTypeFromVal( int val )
    {
        EProductType type = null;
        switch ( val )
        {
            case 0:
                type = EProductType.prints;

                break;
            case 1:
                type = EProductType.idPhoto;

                break;
            case 2:
                type = EProductType.cards;

                break;
            case 3:
                type = EProductType.collage;

                break;
            case 4:
                type = EProductType.custom;

                break;
            case 90:
                type = EProductType.compound;

                break;
            case 99:
                type = EProductType.admin;

                break;
        }
        return type;
    }

    /**
     * Plain request with no asset, so the core sendRequest always uses GET for it.
     */
    private int sendRequest( String reqUrl, StringBuilder response ) throws Exception
    {
        return sendRequest( reqUrl, response, null );
    }

    /**
     * Posts the file at postFilePath with upload progress callbacks off; used for ICC profiles and
     * content uploads.
     */
    private int sendRequestPostFile( String reqUrl, StringBuilder response, String postFilePath ) throws Exception
    {
        KPPAsset asset = new KPPAsset( postFilePath );
        return sendRequest( reqUrl, response, asset, false );
    }

    /**
     * Sends the asset's file as the body with progress callbacks on; used by uploadAsset.
     */
    private int sendRequest( String reqUrl, StringBuilder response, KPPAsset asset ) throws Exception
    {
        return sendRequest( reqUrl, response, asset, true );
    }

    /**
     * Performs one blocking HTTP exchange and returns the status code, appending the body, or the
     * error body for non-200 codes, to response. A request becomes a fixed-length streamed POST
     * only when the asset's file length is above zero; otherwise it is a GET with Connection:
     * Close. Any exception is logged and rethrown, and the file stream and connection are released
     * in finally.
     */
    private int sendRequest( String reqUrl, StringBuilder response, KPPAsset asset, boolean isAssetUploaded )
            throws Exception
    {
        Log.i( TAG, new StringBuilder( "Send Request to print hub [" ).append( reqUrl ).append( "]" ).toString() );
        File postFile = null;
        if ( asset != null )
        {
            // new File does not touch the disk; the length test below decides whether anything is
            // posted, and File.length gives 0 for a missing file, so a missing or empty file leads
            // to a GET.
            postFile = new File( asset.fileName );
        }

        // Check the post file
        boolean needPostFile = ( ( postFile != null ) && ( postFile.length() > 0 ) );

        URL url = new URL( reqUrl );
        HttpURLConnection urlConnection = null;
        FileInputStream fileStream = null;
        try
        {
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput( true );
            urlConnection.setDoInput( true );

            // Close the connection after a plain request
            if ( !needPostFile )
            {
                urlConnection.setRequestProperty( "Connection", "Close" );
            }

            // Default timeouts
            urlConnection.setConnectTimeout( 8 * 1000 );
            urlConnection.setReadTimeout( 8 * 1000 );

            // Set connection timeout import content api
            if ( reqUrl.contains( "importcontent" ) )
            {
                urlConnection.setConnectTimeout( 60 * 1000 );
                urlConnection.setReadTimeout( 60 * 1000 );
            }

            // Timeouts are set in order, so the last applicable value wins: a GET to importcontent
            // keeps 60 seconds, while any POST, whatever its URL, ends at 30 seconds.
            if ( !needPostFile )
            {
                urlConnection.setRequestMethod( "GET" );
            }
            else
            {
                // Set connection timeout for POST Method
                urlConnection.setConnectTimeout( 30 * 1000 );
                urlConnection.setReadTimeout( 30 * 1000 );

                urlConnection.setRequestMethod( "POST" );
                urlConnection.setUseCaches( false );
                int len = (int) postFile.length();
                // The declared length must equal the bytes written; fixed-length mode also lets
                // the body stream out without being buffered whole in memory first.
                urlConnection.setFixedLengthStreamingMode( len );

                final OutputStream outputStream = urlConnection.getOutputStream();

                fileStream = new FileInputStream( postFile );
                byte[] buffer = new byte[4096];
                int readNum;
                long totalRead = 0;
                long totalLen = postFile.length();

                int previousProgress = -1;
                while ( ( readNum = fileStream.read( buffer ) ) != -1 )
                {
                    outputStream.write( buffer, 0, readNum );
                    totalRead += readNum;

                    // totalLen is above zero here because needPostFile required it, so the
                    // division is never by zero. Multiplying before dividing keeps whole percents;
                    // for example a 10000-byte file read in 4096-byte chunks gives 40, 81 and 100,
                    // and only a changed value triggers a callback.
                    int progressNow = (int) ( ( ( 100 * totalRead ) / ( totalLen ) ) );
                    if ( progressNow != previousProgress )
                    {
                        previousProgress = progressNow;
                        // Report progress
                        if ( resultListener != null && isAssetUploaded )
                        {
                            resultListener.onUploadProgress( asset, progressNow );
                        }
                    }
                    outputStream.flush();
                }
                Log.i( TAG, "File Post Done" );
                outputStream.flush();

                // Last progress
                if ( resultListener != null && isAssetUploaded )
                {
                    // Sent after the loop whether or not 100 was already reported, so a listener
                    // can see 100 twice, as in the 10000-byte example.
                    resultListener.onUploadProgress( asset, 100 );
                }
            }

            // Get Response Code
            int result = -1;
            try
            {
                // For a GET this is the call that actually connects, sends the request and reads
                // the status line.
                result = urlConnection.getResponseCode();
            }
            catch ( Exception e )
            {
                Log.e( TAG, "Error found while try to get Response Code!", e );
                // A 401 response can make the first call fail; try once more
                if ( ( e instanceof IOException ) && ( "No authentication challenges found".equals( e.getMessage() ) ) )
                {
                    Log.w( TAG,
                            "401 Response Code will cause such exception!But we could call it again to try to get the response code!!" );
                    // If this second attempt also throws, the exception leaves through the outer
                    // catch and the caller reports a failure.
                    result = urlConnection.getResponseCode();
                }
                else
                {
                    throw e;
                }
            }

            Log.d( TAG, new StringBuilder( "Response Code is:" ).append( result ).toString() );

            Log.d( TAG, "Response Content Type is:" + urlConnection.getContentType() );

            // Read Response Content
            try
            {
                InputStream inputStream;
                // A 200 reply is read from the normal stream and any other code from the error
                // stream, so the body text is collected in both cases.
                if ( result == HttpURLConnection.HTTP_OK )
                {
                    inputStream = urlConnection.getInputStream();
                }
                else
                {
                    inputStream = urlConnection.getErrorStream();
                }

                // Bytes are collected first and decoded once at the end, so a multi-byte character
                // split across two reads stays intact; toString decodes with the platform default
                // charset.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[2048];
                int readLen;
                readLen = inputStream.read( buffer );
                while ( readLen >= 0 )
                {
                    // A read of zero bytes is skipped without ending the loop; only -1 marks the
                    // end of the body.
                    if ( readLen > 0 )
                    {
                        baos.write( buffer, 0, readLen );
                    }
                    readLen = inputStream.read( buffer );
                }
                response.append( baos.toString() );
            }
            catch ( Exception e )
            {
                Log.e( TAG, "Fail to get the response body", e );
                throw e;
            }

            Log.i( TAG, "Send Request to Server Done!" );
            return result;
        }
        catch ( Exception e )
        {
            // Every failure is logged here as well as in the caller's catch, then rethrown
            // unchanged.
            Log.e( TAG, "Network Error Found!", e );
            throw e;
        }
        finally
        {
            // Both resources are null when the failure came before they were created, hence the
            // checks; the file stream is closed before the connection is released.
            if ( fileStream != null )
            {
                fileStream.close();
            }

            if ( urlConnection != null )
            {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Fills the supplied PrintHub from a success reply. guid, model, version and apiVersion are
     * required: getString throws JSONException when one is missing, which the caller reports as a
     * failure, possibly after earlier fields were already written. name is optional and becomes
     * empty when absent.
     */
    private void parsePrintHubInfo( PrintHub hub, String json ) throws Exception
    {
        Log.d( TAG, "Result of GetPrintHubInfo API:" );
        Log.d( TAG, json );
        JSONObject result = new JSONObject( json );

        // optString gives an empty string for a missing status, which counts as failure.
        // toLowerCase uses the default locale, which the class-level DefaultLocale suppression
        // covers.
        String status = result.optString( "status" ).toLowerCase();
        if ( !"success".equals( status ) )
        {
            String msg = result.optString( "message" );
            Log.w( TAG, "Not an acceptable status![" + msg + "]" );
            if ( resultListener != null )
            {
                resultListener.onGetPrintHubInfoFailed( msg );
            }
        }
        else
        {
            String msg = result.getString( "guid" );
            hub.guid = new String( msg );
            // Get current connected Print Hub model
            msg = result.getString( "model" );
            hub.setModel( new String( msg ) );
            // Get Print Hub Version
            msg = result.getString( "version" );
            hub.setVersion( new String( msg ) );
            // Get Print Hub API Version
            msg = result.getString( "apiVersion" );
            hub.setApiVer( new String( msg ) );

            msg = result.optString( "name" );
            hub.setName( new String( msg ) );
        }
    }

    /**
     * Builds a PrinterInfo from a success reply and passes it to onPrinterInfoUpdated. Print sizes
     * come from a fixed table when the model contains 305, otherwise from supportSizes; paper
     * types and qualities come from their arrays, each falling back to a single default when
     * missing or empty. Nothing is built when there is no listener.
     */
    private void parsePrinterInfo( String json ) throws Exception
    {
        Log.d( TAG, "Result of GetPrinterInfo API:" );
        Log.d( TAG, json );
        JSONObject result = new JSONObject( json );

        String status = result.optString( "status" ).toLowerCase();
        if ( !"success".equals( status ) )
        {
            String msg = result.optString( "message" );
            Log.w( TAG, new StringBuilder( "Not an acceptable status![" ).append( msg ).append( "]" ).toString() );
            if ( resultListener != null )
            {
                resultListener.onGetPrinterInfoFailed( msg );
            }
        }
        else
        {
            if ( resultListener != null )
            {
                PrinterInfo printer = new PrinterInfo();

                // getString throws when model is absent, so the fallback below only covers an
                // empty value.
                String msg = result.getString( "model" );
                // Fall back to EK305 when no printer model is given
                if ( msg == null || msg.length() == 0 )
                {
                    Log.w( TAG, "**No printer model found, set EK305 as default!" );
                    msg = "EK305";// Set as EK305
                }
                printer.model = new String( msg );

                msg = result.optString( "serialNum" );
                printer.serialNum = new String( msg );

                msg = result.optString( "firmwareVersion" );
                printer.firmwareVersion = new String( msg );

                msg = result.optString( "driverVersion" );
                printer.driverVersion = new String( msg );

                msg = result.optString( "iccProfile" );
                printer.iccProfile = new String( msg );

                // The model check runs first, so for a matching model any supportSizes in the
                // reply is ignored; when neither branch applies, supportedPrintSizes keeps
                // PrinterInfo's own initial value.
                if ( printer.model != null && printer.model
                        .contains( "305" ) )
                {// Hardcode for EK305
                    printer.supportedPrintSizes = new PrintSize[3];
                    printer.supportedPrintSizes[0] = new PrintSize( EPrintSizeType.size4x6, 1218, 1864 );
                    printer.supportedPrintSizes[1] = new PrintSize( EPrintSizeType.size5x7, 1500, 2100 );
                    printer.supportedPrintSizes[2] = new PrintSize( EPrintSizeType.size6x8, 1864, 2422 );
                }
                else if ( result.has( "supportSizes" ) )
                { // Other printers report their supported sizes
                    JSONArray sizes = result.getJSONArray( "supportSizes" );
                    ArrayList<PrintSize> allPrintSize = new ArrayList<PrintSize>();
                    for ( int i = 0; i < sizes.length(); i++ )
                    {
                        JSONObject sizeNow = sizes.getJSONObject( i );
                        msg = sizeNow.optString( "size" );
                        // Unrecognised size text maps to size4x6, so such an entry still adds a
                        // 4x6 size; for example an entry 10x12 yields a size4x6 PrintSize with
                        // 1200 and 1800. Repeated entries add repeated PrintSize objects.
                        EPrintSizeType sizeType = mappingPrintSizeFromString( msg );
                        switch ( sizeType )
                        {
                            case size3_5x5:
                                allPrintSize.add( new PrintSize( sizeType, 1050, 1500 ) );
                                break;
                            case size4x6:
                                allPrintSize.add( new PrintSize( sizeType, 1200, 1800 ) );
                                break;
                            case size5x7:
                                allPrintSize.add( new PrintSize( sizeType, 1500, 2100 ) );
                                break;
                            case size6x8:
                                allPrintSize.add( new PrintSize( sizeType, 1800, 2400 ) );
                                break;
                            case size8x10:
                                allPrintSize.add( new PrintSize( sizeType, 2400, 3000 ) );
                                break;
                        }
                    }
                    printer.supportedPrintSizes = allPrintSize.toArray( new PrintSize[allPrintSize.size()] );
                }

                if ( result.has( "supportPaper" ) )
                {
                    JSONArray paperTypes = result.getJSONArray( "supportPaper" );
                    ArrayList<EPaperSurfaceType> allPrintSize = new ArrayList<EPaperSurfaceType>();
                    for ( int i = 0; i < paperTypes.length(); i++ )
                    {
                        JSONObject sizeNow = paperTypes.getJSONObject( i );
                        // Types are matched after lower-casing; anything other than gloss or matte
                        // is dropped.
                        msg = sizeNow.optString( "type" ).toLowerCase();
                        if ( msg.length() > 0 )
                        {
                            if ( "gloss".equals( msg ) )
                            {
                                allPrintSize.add( EPaperSurfaceType.glossy );
                            }
                            else if ( "matte".equals( msg ) )
                            {
                                allPrintSize.add( EPaperSurfaceType.matte );
                            }
                        }
                    }
                    printer.supportedPaperTypes = allPrintSize.toArray( new EPaperSurfaceType[allPrintSize.size()] );
                }
                // This also covers a supportPaper array whose entries were all unrecognised, which
                // leaves an empty array before this check.
                if ( printer.supportedPaperTypes == null || printer.supportedPaperTypes.length == 0 )
                {
                    // Hardcode
                    Log.w( TAG, "Not found supported paper type list, add glossy as default." );
                    printer.supportedPaperTypes = new EPaperSurfaceType[1];
                    printer.supportedPaperTypes[0] = EPaperSurfaceType.glossy;
                }

                if ( result.has( "supportQuality" ) )
                {
                    JSONArray qualityTypes = result.getJSONArray( "supportQuality" );
                    ArrayList<EPrintQuality> allQualityTypes = new ArrayList<EPrintQuality>();
                    for ( int i = 0; i < qualityTypes.length(); i++ )
                    {
                        JSONObject qualityNow = qualityTypes.getJSONObject( i );
                        // Quality words are lower-cased and must be exactly fine or ultra fine
                        // with a space; anything else is dropped.
                        msg = qualityNow.optString( "quality" ).toLowerCase();
                        if ( msg.length() > 0 )
                        {
                            if ( "fine".equals( msg ) )
                            {
                                allQualityTypes.add( EPrintQuality.fine );
                            }
                            else if ( "ultra fine".equals( msg ) )
                            {
                                allQualityTypes.add( EPrintQuality.ultraFine );
                            }
                        }
                    }
                    printer.supportedPrintQuality = allQualityTypes.toArray( new EPrintQuality[allQualityTypes.size()] );
                }
                // As with paper, an absent array or one with no recognised entries ends as the
                // single default fine.
                if ( printer.supportedPrintQuality == null || printer.supportedPrintQuality.length == 0 )
                {
                    // Hardcode
                    Log.w( TAG, "Not found supported print quality type list, add fine as default." );
                    printer.supportedPrintQuality = new EPrintQuality[1];
                    printer.supportedPrintQuality[0] = EPrintQuality.fine;
                }
                // Delivered on the worker thread once sizes, paper types and qualities have all
                // been filled or defaulted.
                resultListener.onPrinterInfoUpdated( printer );
            }
        }
    }

    /**
     * Turns a success reply into a PrintJobInfo holding jobId, the upload URL and needUnlock, and
     * passes it to onPrintJobCreated. jobId and postUrl are required keys. The postUrl host is
     * rewritten to the loopback address: in standalone mode by replacing the host text, otherwise
     * by replacing every occurrence of the text null.
     */
    private void parseCreatePrintJobResult( String json ) throws Exception
    {
        Log.d( TAG, "Result of Create Print Job API:" );
        Log.d( TAG, json );
        JSONObject result = new JSONObject( json );

        String status = result.optString( "status" ).toLowerCase();
        if ( !"success".equals( status ) )
        {
            String msg = result.optString( "message" );
            Log.w( TAG, "Not an acceptable status![" + msg + "]" );
            if ( resultListener != null )
            {
                resultListener.onCreatePrintJobFailed( msg );
            }
        }
        else
        {
            if ( resultListener != null )
            {
                PrintJobInfo jobInfo = new PrintJobInfo();
                String msg = result.getString( "jobId" );
                jobInfo.jobId = new String( msg );

                // Point the POST URL at the local host
                msg = result.getString( "postUrl" );
                // KPPSession's standaloneMode is read when the reply is parsed, so its value at
                // that moment decides which rewrite applies to this job.
                if ( KPPSession.getSession().standaloneMode )
                {
                    // change host to 127.0.0.1
                    int schemeEnd = msg.indexOf( "://" );
                    int hostEnd = -1;
                    if ( schemeEnd > 0 )
                    {
                        for ( int i = schemeEnd + 4; i < msg.length(); i++ )
                        {
                            char cNow = msg.charAt( i );
                            if ( cNow == '/' || cNow == ':' )
                            {
                                hostEnd = i;
                                break;
                            }
                        }
                    }
                    if ( schemeEnd > 0 && hostEnd > 0 )
                    {
                        msg = msg.substring( 0, schemeEnd + 3 ) + "127.0.0.1" + msg.substring( hostEnd );
                    }
                }
                else
                {
                    // Outside standalone mode only literal null text is replaced, anywhere in the
                    // URL; a URL without it is kept unchanged.
                    msg = msg.replace( "null", "127.0.0.1" );
                }
                Log.d( TAG, "POST URL for Print Job is:" + msg );
                jobInfo.postURL = new String( msg );

                // needUnlock defaults to false when absent; any casing of true counts as true.
                msg = result.optString( "needUnlock", "false" ).toLowerCase();
                jobInfo.needUnlock = "true".equalsIgnoreCase( msg );

                resultListener.onPrintJobCreated( jobInfo );
            }

        }
    }

    /**
     * On success sets registered on the session's current hub and calls onRegisterDone; both
     * happen only when a listener is set. A null currentPrintHub would throw here and be reported
     * through onRegisterFailed by the caller's catch.
     */
    private void parseRegisterResult( String json ) throws Exception
    {
        Log.d( TAG, "Result of Register Client API:" );
        Log.d( TAG, json );
        JSONObject result = new JSONObject( json );

        String status = result.optString( "status" );
        String msg = result.optString( "message" );
        if ( !"success".equals( status.toLowerCase() ) )
        {
            Log.w( TAG, "Failed to register client![" + msg + "]" );
            if ( resultListener != null )
            {
                resultListener.onRegisterFailed( msg );
            }
        }
        else
        {
            if ( resultListener != null )
            {
                KPPSession.getSession().currentPrintHub.registered = true;
                resultListener.onRegisterDone();
            }
        }
    }

    /**
     * Maps the reply's status to a boolean: success means this clientId is registered, anything
     * else, including a missing status, gives false.
     */
    private void parseGetRegisterStateResult( String json ) throws Exception
    {
        Log.d( TAG, "Result of Get Register State API:" );
        Log.d( TAG, json );
        JSONObject result = new JSONObject( json );

        String status = result.optString( "status" );
        String msg = result.optString( "message" );
        if ( !"success".equals( status.toLowerCase() ) )
        {
            Log.w( TAG, "Current client is not a trust device![" + msg + "]" );
            if ( resultListener != null )
            {
                resultListener.onGetRegisterState( false );
            }
        }
        else
        {
            if ( resultListener != null )
            {
                resultListener.onGetRegisterState( true );
            }
        }
    }

    /**
     * Reports cancel success or the hub's message, both keyed by the jobId the caller passed in.
     */
    private void parseCancelJobResult( String jobId, String json ) throws Exception
    {
        Log.d( TAG, "Result of Cancel Job API:" );
        Log.d( TAG, json );
        JSONObject result = new JSONObject( json );

        String status = result.optString( "status" );
        String msg = result.optString( "message" );
        if ( !"success".equals( status.toLowerCase() ) )
        {
            Log.w( TAG, "Not an acceptable status![" + msg + "]" );
            if ( resultListener != null )
            {
                resultListener.onCancelPrintJobFailed( jobId, msg );
            }
        }
        else
        {
            if ( resultListener != null )
            {
                resultListener.onPrintJobCancelled( jobId );
            }
        }
    }

    /**
     * Finishes one asset upload: onUploadAssetDone on success, otherwise onUploadAssetFailed with
     * the hub's message. Progress callbacks from sendRequest all come before this call.
     */
    private void parseUploadAssetResult( KPPAsset asset, String json ) throws Exception
    {
        Log.d( TAG, "Result of Upload Asset API:" );
        Log.d( TAG, json );
        JSONObject result = new JSONObject( json );

        String status = result.optString( "status" );
        String msg = result.optString( "message" );
        if ( !"success".equals( status.toLowerCase() ) )
        {
            Log.w( TAG, "Not an acceptable status![" + msg + "]" );
            if ( resultListener != null )
            {
                resultListener.onUploadAssetFailed( asset, msg );
            }
        }
        else
        {
            if ( resultListener != null )
            {
                resultListener.onUploadAssetDone( asset );
            }
        }
    }

    /**
     * Collects non-empty id strings from the assets array in reply order, plus the queueJobs count
     * with a default of 0; an absent assets array gives an empty id array rather than null.
     */
    private void parseFinsihUploadResult( String json ) throws Exception
    {
        Log.d( TAG, "Result of Finish Upload API:" );
        Log.d( TAG, json );
        JSONObject result = new JSONObject( json );
        String status = result.optString( "status" );
        String msg = result.optString( "message" );
        if ( !"success".equals( status.toLowerCase() ) )
        {
            Log.w( TAG, "Not an acceptable status![" + msg + "]" );
            if ( resultListener != null )
            {
                resultListener.onFinishUploadFailed( msg );
            }
        }
        else
        {
            if ( resultListener != null )
            {
                ArrayList<String> allAssetIds = new ArrayList<String>();
                if ( result.has( "assets" ) )
                {
                    JSONArray uploadedAssets = result.getJSONArray( "assets" );
                    for ( int i = 0; i < uploadedAssets.length(); i++ )
                    {
                        JSONObject assetNow = uploadedAssets.getJSONObject( i );
                        msg = assetNow.optString( "id" );
                        if ( msg.length() > 0 )
                        {
                            allAssetIds.add( new String( msg ) );
                        }
                    }
                }
                int queuedJobs = result.optInt( "queueJobs", 0 );
                resultListener.onFinishUploadDone( allAssetIds.toArray( new String[allAssetIds.size()] ), queuedJobs );
            }
        }
    }

    /**
     * Rebuilds a job from its info reply. jobId is required; jobStatus and jobType fall back to
     * null and prints when missing, and owner fields become empty strings. Each assets entry
     * becomes a new KPPAsset carrying its id, copies, size, fit mode, paper type and status.
     */
    private void parseGetJobInfoResult( String json ) throws Exception
    {
        Log.d( TAG, "Result of Get Print Job Information API:" );
        Log.d( TAG, json );
        JSONObject result = new JSONObject( json );

        String status = result.optString( "status" ).toLowerCase();
        if ( !"success".equals( status ) )
        {
            String msg = result.optString( "message" );
            Log.w( TAG, "Not an acceptable status![" + msg + "]" );
            if ( resultListener != null )
            {
                resultListener.onGetJobInfoFailed( msg );
            }
        }
        else
        {
            if ( resultListener != null )
            {
                PrintJobInfo jobInfo = new PrintJobInfo();
                String msg = result.getString( "jobId" );
                jobInfo.jobId = new String( msg );
                // Get Job Status
                msg = result.optString( "jobStatus" ).toLowerCase();
                jobInfo.status = mappingPrintStatusFromString( msg );
                // Get Job Type
                int val = result.optInt( "jobType", 0 );
                // An absent jobType reads as 0, which decodes to prints; a number createJob never
                // sends decodes to null.
                jobInfo.jobType = mappingProductTypeFromVal( val );
                // Get Need Unlock
                msg = result.optString( "needUnlock", "false" ).toLowerCase();
                jobInfo.needUnlock = "true".equalsIgnoreCase( msg );
                // Owner Name
                msg = result.optString( "ownerName" );
                jobInfo.ownerName = new String( msg );
                // Owner Phone
                msg = result.optString( "ownerPhone" );
                jobInfo.ownerPhone = new String( msg );
                // Get Assets List
                if ( result.has( "assets" ) )
                {
                    JSONArray assets = result.getJSONArray( "assets" );
                    for ( int i = 0; i < assets.length(); i++ )
                    {
                        JSONObject assetNow = assets.getJSONObject( i );
                        // The entries come from the reply rather than from local files, so an
                        // empty path is passed; the asset id defaults to 0 when the reply omits
                        // it.
                        KPPAsset currentAsset = new KPPAsset( "" );
                        // Get assets ID
                        currentAsset.assetId = assetNow.optInt( "id" );
                        // Get asset copies
                        val = assetNow.optInt( "copies", 1 );
                        currentAsset.printCopies = val;
                        // Get asset print size
                        msg = assetNow.optString( "size" );
                        // A missing or unknown size becomes size4x6 through
                        // mappingPrintSizeFromString.
                        currentAsset.setPrintSize( mappingPrintSizeFromString( msg ) );
                        // Get asset fit mode
                        msg = assetNow.optString( "fitMode" ).toLowerCase();
                        // Fit mode and paper type change only for recognised words; otherwise the
                        // KPPAsset's own initial values remain.
                        if ( msg.length() > 0 )
                        {
                            if ( "fill".equals( msg ) )
                            {
                                currentAsset.cropAndFit = true;
                            }
                            else if ( "fit".equals( msg ) )
                            {
                                currentAsset.cropAndFit = false;
                            }
                        }
                        // Get asset paper type
                        msg = assetNow.optString( "paperType" ).toLowerCase();
                        if ( msg.length() > 0 )
                        {
                            if ( "gloss".equals( msg ) )
                            {
                                currentAsset.paperType = EPaperSurfaceType.glossy;
                            }
                            else if ( "matte".equals( msg ) )
                            {
                                currentAsset.paperType = EPaperSurfaceType.matte;
                            }
                        }
                        // Get asset status
                        msg = assetNow.optString( "jobStatus" ).toLowerCase();
                        // Each asset's status is read from its own jobStatus key, separate from
                        // the job-level status above.
                        currentAsset.status = mappingPrintStatusFromString( msg );
                        jobInfo.assets.add( currentAsset );
                    }
                }
                resultListener.onGetJobInfoDone( jobInfo );
            }
        }
    }

    /**
     * Both callbacks carry the caller's jobId, not a value read from the reply.
     */
    private void parseConfirmJobResult( String jobId, String json ) throws Exception
    {
        Log.d( TAG, "Result of Confirm Job for jobId [" + jobId + "]" );
        Log.d( TAG, json );
        JSONObject result = new JSONObject( json );

        String status = result.optString( "status" );
        String msg = result.optString( "message" );
        if ( !"success".equals( status.toLowerCase() ) )
        {
            Log.w( TAG, "Not an acceptable status![" + msg + "]" );
            if ( resultListener != null )
            {
                resultListener.onConfirmJobFailed( jobId, msg );
            }
        }
        else
        {
            if ( resultListener != null )
            {
                int val = result.optInt( "queueJobs", 0 );
                resultListener.onConfirmJobDone( jobId, val );
            }
        }
    }

    /**
     * Reads the jobIds array, whose entries are objects rather than bare ids, into PrintJobInfo
     * summaries; the per-job status key is status here, unlike jobStatus in the single-job reply.
     * A missing jobIds array gives an empty result array.
     */
    private void parseQueryJobsResult( String json ) throws Exception
    {
        Log.d( TAG, "Result of querying all jobs API:" );
        Log.d( TAG, json );
        JSONObject result = new JSONObject( json );

        String status = result.optString( "status" ).toLowerCase();
        if ( !"success".equals( status ) )
        {
            String msg = result.optString( "message" );
            Log.w( TAG, "Not an acceptable status![" + msg + "]" );
            if ( resultListener != null )
            {
                resultListener.onQueryJobsFailed( msg );
            }
        }
        else
        {
            if ( resultListener != null )
            {
                ArrayList<PrintJobInfo> allJobs = new ArrayList<PrintJobInfo>();
                String msg = "";
                if ( result.has( "jobIds" ) )
                {
                    JSONArray jobsList = result.getJSONArray( "jobIds" );
                    for ( int i = 0; i < jobsList.length(); i++ )
                    {
                        JSONObject jsonJobNow = jobsList.getJSONObject( i );
                        PrintJobInfo currentJob = new PrintJobInfo();
                        // Parse Job ID
                        msg = jsonJobNow.optString( "jobId" );
                        currentJob.jobId = msg;
                        // Parse JOB status
                        msg = jsonJobNow.optString( "status" ).toLowerCase();
                        currentJob.status = mappingPrintStatusFromString( msg );

                        // Parse JOB needUnlock
                        msg = jsonJobNow.optString( "needUnlock", "false" ).toLowerCase();
                        currentJob.needUnlock = "true".equalsIgnoreCase( msg );

                        // Parse Owner Name
                        msg = jsonJobNow.optString( "ownerName" );
                        currentJob.ownerName = new String( msg );
                        // Parse Owner Phone
                        msg = jsonJobNow.optString( "ownerPhone" );
                        currentJob.ownerPhone = new String( msg );
                        allJobs.add( currentJob );
                    }
                }
                PrintJobInfo[] arrayJobs = allJobs.toArray( new PrintJobInfo[allJobs.size()] );
                resultListener.onQueryJobsDone( arrayJobs );
            }
        }
    }

    /**
     * Here and in the later status-only parsers, the listener check wraps both branches, so with
     * no listener neither callback runs and the failure warning is not logged either.
     */
    private void parseResetCounterResult( String json ) throws Exception
    {
        Log.d( TAG, "Result of reset counter API:" );
        Log.d( TAG, json );

        JSONObject result = new JSONObject( json );
        String status = result.optString( "status" );
        if ( resultListener != null )
        {
            if ( !"success".equals( status.toLowerCase() ) )
            {
                String msg = result.optString( "message" );
                Log.w( TAG, "Not an acceptable status![" + msg + "]" );
                resultListener.onResetStatisticDataFailed( msg );
            }
            else
            {
                resultListener.onResetStatisticDataDone();
            }
        }
    }

    // Accepts exactly eight digits (yyyyMMdd)
    private boolean isValidDate( String s )
    {
        // Checks each character code against 48 to 57, the ASCII range of '0' to '9'; for example
        // 12345678 passes while 1234567 or 1234567a fail. Only the shape is checked, not whether
        // month and day exist, so 99999999 also passes.
        boolean z = false;
        if ( s != null )
        {
            int len = s.length();
            if ( len == 8 )
            {
                for ( int i = 0; i < len; i++ )
                {
                    int c = s.charAt( i );
                    if ( c > 57 || c < 48 )
                    {
                        return z;
                    }
                }
                return true;
            }
        }
        return z;
    }

    /**
     * Builds PrintStatisticData from up to five optional arrays. Each array element's counts are
     * put under the same map keys, so with several elements the last one's values remain; for
     * example printsBySheet elements with 4x6 counts 5 then 7 leave 7. Missing keys count as 0
     * through optInt.
     */
    private void parseGetStatisticDataResult( String json ) throws Exception
    {
        Log.d( TAG, "Result of get statistic data API:" );
        Log.d( TAG, json );

        JSONObject result = new JSONObject( json );
        String status = result.optString( "status" );
        if ( resultListener != null )
        {
            if ( !"success".equals( status.toLowerCase() ) )
            {
                String msg = result.optString( "message" );
                Log.w( TAG, new StringBuilder( "Not an acceptable status![" ).append( msg ).append( "]" ).toString() );
                resultListener.onGetPrintStatisticFailed( msg );
            }
            else
            {
                PrintStatisticData printStatisticData = new PrintStatisticData();
                JSONArray jobsList;
                JSONObject jsonJobNow;
                if ( result.has( "printsBySheet" ) )
                {
                    jobsList = result.getJSONArray( "printsBySheet" );
                    for ( int i = 0; i < jobsList.length(); i++ )
                    {
                        jsonJobNow = jobsList.getJSONObject( i );
                        // Keys are the size strings themselves, such as 4x6; only 4x6, 5x7 and 6x8
                        // are read, so other sizes in an element are not recorded.
                        int _4RCount = jsonJobNow.optInt( size_4R );
                        int _5RCount = jsonJobNow.optInt( size_5R );
                        int _6RCount = jsonJobNow.optInt( size_6R );
                        printStatisticData.printsBySize.put( EPrintSizeType.size4x6, _4RCount );
                        printStatisticData.printsBySize.put( EPrintSizeType.size5x7, _5RCount );
                        printStatisticData.printsBySize.put( EPrintSizeType.size6x8, _6RCount );
                    }
                }
                if ( result.has( "printsByProduct" ) )
                {
                    jobsList = result.getJSONArray( "printsByProduct" );
                    for ( int i = 0; i < jobsList.length(); i++ )
                    {
                        jsonJobNow = jobsList.getJSONObject( i );
                        // Keys mix enum names (prints, collage, custom) with the hub's own card
                        // and id, which differ from the cards and idPhoto constant names.
                        int _printCount = jsonJobNow.optInt( EProductType.prints.name() );
                        int _cardCount = jsonJobNow.optInt( "card" );
                        int _collageCount = jsonJobNow.optInt( EProductType.collage.name() );
                        int _idCount = jsonJobNow.optInt( "id" );
                        int _customCount = jsonJobNow.optInt( EProductType.custom.name() );
                        printStatisticData.printsByProduct.put( EProductType.prints, _printCount );
                        printStatisticData.printsByProduct.put( EProductType.cards, _cardCount );
                        printStatisticData.printsByProduct.put( EProductType.collage, _collageCount );
                        printStatisticData.printsByProduct.put( EProductType.idPhoto, _idCount );
                        printStatisticData.printsByProduct.put( EProductType.custom, _customCount );
                    }
                }
                if ( result.has( "ordersByProduct" ) )
                {
                    jobsList = result.getJSONArray( "ordersByProduct" );
                    for ( int i = 0; i < jobsList.length(); i++ )
                    {
                        jsonJobNow = jobsList.getJSONObject( i );
                        int _printCount = jsonJobNow.optInt( EProductType.prints.name() );
                        int _cardCount = jsonJobNow.optInt( "card" );
                        int _collageCount = jsonJobNow.optInt( EProductType.collage.name() );
                        int _idCount = jsonJobNow.optInt( "id" );
                        int _customCount = jsonJobNow.optInt( EProductType.custom.name() );
                        printStatisticData.ordersByProduct.put( EProductType.prints, _printCount );
                        printStatisticData.ordersByProduct.put( EProductType.cards, _cardCount );
                        printStatisticData.ordersByProduct.put( EProductType.collage, _collageCount );
                        printStatisticData.ordersByProduct.put( EProductType.idPhoto, _idCount );
                        printStatisticData.ordersByProduct.put( EProductType.custom, _customCount );
                    }
                }
                if ( result.has( "ordersByClient" ) )
                {
                    jobsList = result.getJSONArray( "ordersByClient" );
                    for ( int i = 0; i < jobsList.length(); i++ )
                    {
                        jsonJobNow = jobsList.getJSONObject( i );
                        // Client keys are the EClientType constant names consumer and store, read
                        // through name().
                        int _consumerCount = jsonJobNow.optInt( EClientType.consumer.name() );
                        int _storeCount = jsonJobNow.optInt( EClientType.store.name() );
                        printStatisticData.ordersByClient.put( EClientType.consumer, _consumerCount );
                        printStatisticData.ordersByClient.put( EClientType.store, _storeCount );
                    }
                }
                if ( result.has( "printsByClient" ) )
                {
                    jobsList = result.getJSONArray( "printsByClient" );
                    for ( int i = 0; i < jobsList.length(); i++ )
                    {
                        jsonJobNow = jobsList.getJSONObject( i );
                        int _consumerCount = jsonJobNow.optInt( EClientType.consumer.name() );
                        int _storeCount = jsonJobNow.optInt( EClientType.store.name() );
                        printStatisticData.printsByClient.put( EClientType.consumer, _consumerCount );
                        printStatisticData.printsByClient.put( EClientType.store, _storeCount );
                    }
                }
                // lastClearDate is kept as the hub's text, empty when absent.
                printStatisticData.lastClearDate = result.optString( "lastClearDate" );
                resultListener.onGetPrintStatisticDone( printStatisticData );
            }
        }
    }

    private void parseResetActivityLogResult( String json ) throws JSONException
    {
        Log.d( TAG, "Result of reset activity log API:" );
        Log.d( TAG, json );

        JSONObject result = new JSONObject( json );
        String status = result.optString( "status" );
        if ( resultListener != null )
        {
            if ( !"success".equals( status.toLowerCase() ) )
            {
                String msg = result.optString( "message" );
                Log.w( TAG, "Not an acceptable status![" + msg + "]" );
                resultListener.onResetActivityLogFailed( msg );
            }
            else
            {
                resultListener.onResetActivityLogDone();
            }
        }
    }

    /**
     * Saves the streamed log under saveToFilePath, creating that directory if needed, as
     * activity_log_ plus a yyyyMMddHHmmss timestamp. The extension is .log when there is no
     * current hub, no model, or a model containing Software, and .zip otherwise. The callback
     * receives the directory path, not the file path, and both streams are closed even if copying
     * fails.
     */
    @SuppressLint("SimpleDateFormat")
    private void parseGetActivityLogFileResult( InputStream inStream, String saveToFilePath ) throws Exception
    {
        File file = new File( saveToFilePath );
        if ( !file.exists() )
        {
            file.mkdirs();
        }
        Date now = new Date();
        // Second-level timestamps keep repeated downloads from overwriting each other unless two
        // land in the same second.
        SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyyMMddHHmmss" );
        String fileName = "activity_log_" + dateFormat.format( now );
        PrintHub pr = KPPSession.getSession().currentPrintHub;
        if ( pr == null || pr.getModel() == null
                || pr.getModel().contains( "Software" ) )
        {
            fileName = fileName + ".log";
        }
        else
        {
            fileName = fileName + ".zip";
        }
        FileOutputStream fs = new FileOutputStream( saveToFilePath + "/" + fileName );
        try
        {
            // The buffer size only affects how many reads the copy takes, not the bytes written.
            byte[] buffer = new byte[1204];
            int byteread;
            while ( ( byteread = inStream.read( buffer ) ) != -1 )
            {
                fs.write( buffer, 0, byteread );
            }
            fs.flush();
        }
        finally
        {
            fs.close();
            inStream.close();
        }
        resultListener.onGetActivityLogFileDone( saveToFilePath );
    }

    /**
     * directPrint and hasHeaderSheet are true only for the exact lower-case text true, and
     * optString also turns a JSON boolean into that text. paperType and printQuality are matched
     * case-sensitively; unmatched or missing values leave the PrintConfiguration's own defaults.
     */
    private void parseGetPrintOptionResult( String json ) throws Exception
    {
        Log.d( TAG, "Result of get print option API:" );
        Log.d( TAG, json );

        JSONObject result = new JSONObject( json );
        String status = result.optString( "status" );
        if ( resultListener != null )
        {
            if ( !"success".equals( status.toLowerCase() ) )
            {
                String msg = result.optString( "message" );
                Log.w( TAG, "Not an acceptable status![" + msg + "]" );
                resultListener.onGetPrintOptionFailed( msg );
            }
            else
            {
                PrintConfiguration printConfiguration = new PrintConfiguration();
                boolean directPrint = false;
                if ( "true".equals( result.optString( "directPrint" ) ) )
                {
                    directPrint = true;
                }
                printConfiguration.setDirectPrint( directPrint );
                boolean hasHeaderSheet = false;
                if ( "true".equals( result.optString( "hasHeaderSheet" ) ) )
                {
                    hasHeaderSheet = true;
                }
                printConfiguration.setHasHeaderSheet( hasHeaderSheet );
                if ( result.has( "paperType" ) )
                {
                    String paType = result.optString( "paperType" );
                    if ( "matte".equals( paType ) )
                    {
                        printConfiguration.defaultPaperType = EPaperSurfaceType.matte;
                    }
                    else if ( "gloss".equals( paType ) )
                    {
                        printConfiguration.defaultPaperType = EPaperSurfaceType.glossy;
                    }
                }
                if ( result.has( "printQuality" ) )
                {
                    String paQuality = result.optString( "printQuality" );
                    if ( "fine".equals( paQuality ) )
                    {
                        printConfiguration.defaultPrintQuality = EPrintQuality.fine;
                    }
                    else if ( "ultra fine".equals( paQuality ) )
                    {
                        printConfiguration.defaultPrintQuality = EPrintQuality.ultraFine;
                    }
                }
                resultListener.onGetPrintOptionDone( printConfiguration );
            }
        }
    }

    private void parseSetupPrintOptionResult( String json ) throws JSONException
    {
        Log.d( TAG, "Result of set print option API:" );
        Log.d( TAG, json );

        JSONObject result = new JSONObject( json );
        String status = result.optString( "status" );
        if ( resultListener != null )
        {
            if ( !"success".equals( status.toLowerCase() ) )
            {
                String msg = result.optString( "message" );
                Log.w( TAG, "Not an acceptable status![" + msg + "]" );
                resultListener.onSetupPrintOptionFailed( msg );
            }
            else
            {
                resultListener.onSetupPrintOptionDone();
            }
        }
    }

    private void parseApplyICCResult( String json ) throws JSONException
    {
        Log.d( TAG, "Result of apply ICC profile API:" );
        Log.d( TAG, json );

        JSONObject result = new JSONObject( json );
        String status = result.optString( "status" );
        if ( resultListener != null )
        {
            if ( !"success".equals( status.toLowerCase() ) )
            {
                String msg = result.optString( "message" );
                Log.w( TAG, "Not an acceptable status![" + msg + "]" );
                resultListener.onApplyICCProfileFailed( msg );
            }
            else
            {
                resultListener.onApplyICCProfileDone();
            }
        }
    }

    /**
     * enabled is compared as text ignoring case, so a JSON boolean or the string true both count
     * as enabled.
     */
    private void parseEnableICCResult( final boolean reqEnable, String json ) throws JSONException
    {
        Log.d( TAG, new StringBuilder( "Result of " ).append( reqEnable ? "Enable" : "Disable" )
                .append( " ICC profile API:" ).toString() );
        Log.d( TAG, json );

        JSONObject result = new JSONObject( json );
        String status = result.optString( "status" );
        if ( resultListener != null )
        {
            if ( !"success".equals( status.toLowerCase() ) )
            {
                String msg = result.optString( "message" );
                Log.w( TAG, "Not an acceptable status![" + msg + "]" );
                resultListener.onSetICCEnabledFailed( msg );
            }
            else
            {
                String msg = result.optString( "enabled" );
                boolean enabledNow = "true".equalsIgnoreCase( msg );
                if ( enabledNow != reqEnable )
                {
                    Log.w( TAG, "Enable ICC Profile, but result not the same as request!" );
                }
                resultListener.onSetICCEnabledDone( enabledNow );
            }
        }
    }

    /**
     * Every listed field is read with a get method, so one entry missing any key throws
     * JSONException and the whole list fails through onQueryContentListFailed with the Err prefix;
     * contents itself is required too. isHidden is passed on as text.
     */
    void parseQueryContentResult( String json ) throws JSONException
    {
        Log.d( TAG, "Result of query content list API:" );
        Log.d( TAG, json );

        JSONObject result = new JSONObject( json );
        String status = result.optString( "status" );
        if ( resultListener != null )
        {
            if ( !"success".equals( status.toLowerCase() ) )
            {
                String msg = result.optString( "message" );
                Log.w( TAG, "Not an acceptable status![" + msg + "]" );
                resultListener.onQueryContentListFailed( msg );
            }
            else
            {
                JSONArray contents = result.getJSONArray( "contents" );
                ContentInfo[] conInfos = new ContentInfo[contents.length()];
                for ( int i = 0; i < contents.length(); i++ )
                {
                    JSONObject jsonInfo = contents.getJSONObject( i );
                    ContentInfo info = new ContentInfo();
                    info.setId( jsonInfo.getString( "id" ) );
                    info.setName( jsonInfo.getString( "name" ) );
                    info.setDesc( jsonInfo.getString( "desc" ) );
                    info.setType( jsonInfo.getInt( "type" ) );
                    info.setIsHidden( jsonInfo.getString( "isHidden" ) );
                    info.setSize( jsonInfo.getInt( "size" ) );
                    info.setThumbnail( jsonInfo.getString( "thumbnail" ) );
                    info.setArchiveUrl( jsonInfo.getString( "archiveUrl" ) );
                    info.setCatalogId( jsonInfo.getString( "catalogId" ) );
                    info.setTimestamp( jsonInfo.getString( "timestamp" ) );
                    info.setAuthor( jsonInfo.getString( "author" ) );
                    info.setLocation( jsonInfo.getString( "location" ) );
                    info.setExpiration( jsonInfo.getString( "expiration" ) );

                    conInfos[i] = info;
                }
                resultListener.onQueryContentListDone( conInfos );
            }
        }
    }

    /**
     * found, total and each detail entry's type and count are required. The detail map is keyed by
     * type, so a repeated type keeps its last count; the UseSparseArrays suppression covers the
     * Integer-keyed HashMap.
     */
    @SuppressLint("UseSparseArrays")
    void parseImportContentResult( String json ) throws JSONException
    {
        Log.d( TAG, "Result of import content list API:" );
        Log.d( TAG, json );

        JSONObject result = new JSONObject( json );
        String status = result.optString( "status" );
        if ( resultListener != null )
        {
            if ( !"success".equals( status.toLowerCase() ) )
            {
                String msg = result.optString( "message" );
                Log.w( TAG, "Not an acceptable status![" + msg + "]" );
                resultListener.onImportContentFailed( msg );
            }
            else
            {
                int foundCount = result.getInt( "found" );
                int total = result.getInt( "total" );
                Map<Integer, Integer> resDetail = new HashMap<Integer, Integer>();
                JSONArray details = result.getJSONArray( "detail" );
                for ( int i = 0; i < details.length(); i++ )
                {
                    JSONObject js = details.getJSONObject( i );
                    int type = js.getInt( "type" );
                    int count = js.getInt( "count" );
                    resDetail.put( type, count );
                }
                resultListener.onImportContentDone( foundCount, total, resDetail );
            }
        }
    }

    /**
     * contentId is required in the success reply, and the callback uses the hub's id rather than
     * the one sent.
     */
    void parseUploadNewContentResult( String json ) throws JSONException
    {
        Log.d( TAG, "Result of upload new content API:" );
        Log.d( TAG, json );

        JSONObject result = new JSONObject( json );
        String status = result.optString( "status" );
        if ( resultListener != null )
        {
            if ( !"success".equals( status.toLowerCase() ) )
            {
                String msg = result.optString( "message" );
                Log.w( TAG, "Not an acceptable status![" + msg + "]" );
                resultListener.onUploadNewContentFailed( msg );
            }
            else
            {
                String contentId = result.getString( "contentId" );
                resultListener.onUploadNewContentDone( contentId );
            }
        }
    }

    /**
     * As with uploads, the removed id comes from the reply's required contentId key.
     */
    void parseRemoveContentResult( String json ) throws JSONException
    {
        Log.d( TAG, "Result of remove existent content API:" );
        Log.d( TAG, json );

        JSONObject result = new JSONObject( json );
        String status = result.optString( "status" );
        if ( resultListener != null )
        {
            if ( !"success".equals( status.toLowerCase() ) )
            {
                String msg = result.optString( "message" );
                Log.w( TAG, "Not an acceptable status![" + msg + "]" );
                resultListener.onRemoveExistentContentFailed( msg );
            }
            else
            {
                String contentId = result.getString( "contentId" );
                resultListener.onRemoveExistentContentDone( contentId );
            }
        }
    }

    void parseChangeContentVisibilityResult( String json ) throws JSONException
    {
        Log.d( TAG, "Result of change visibilty of existent content content API:" );
        Log.d( TAG, json );

        JSONObject result = new JSONObject( json );
        String status = result.optString( "status" );
        if ( resultListener != null )
        {
            if ( !"success".equals( status.toLowerCase() ) )
            {
                String msg = result.optString( "message" );
                Log.w( TAG, "Not an acceptable status![" + msg + "]" );
                resultListener.onChangeContentVisibilityFailed( msg );
            }
            else
            {
                String contentId = result.getString( "contentId" );
                resultListener.onChangeContentVisibilityDone( contentId );
            }
        }
    }

    void parseSetupPrinterResult( String json ) throws JSONException
    {
        Log.d( TAG, "Result of printer setup API:" );
        Log.d( TAG, json );

        JSONObject result = new JSONObject( json );
        String status = result.optString( "status" );
        if ( resultListener != null )
        {
            if ( !"success".equals( status.toLowerCase() ) )
            {
                String msg = result.optString( "message" );
                Log.w( TAG, "Not an acceptable status![" + msg + "]" );
                resultListener.onSetupPrinterFailed( msg );
            }
            else
            {
                resultListener.onSetupPrinterDone();
            }
        }
    }

    /**
     * stateCode, puCountTotal and puCountRemain are all required integers, so a missing one fails
     * the whole call; the numbers are passed through unchanged.
     */
    void parseGetPrinterStatusResult( String json ) throws JSONException
    {
        Log.d( TAG, "Result of getting printer status API:" );
        Log.d( TAG, json );

        JSONObject result = new JSONObject( json );
        String status = result.optString( "status" );
        if ( resultListener != null )
        {
            if ( !"success".equals( status.toLowerCase() ) )
            {
                String msg = result.optString( "message" );
                Log.w( TAG, "Not an acceptable status![" + msg + "]" );
                resultListener.onGetPrinterStatusFailed( msg );
            }
            else
            {
                int stateCode = result.getInt( "stateCode" );
                int puCountTotal = result.getInt( "puCountTotal" );
                int puCountRemain = result.getInt( "puCountRemain" );
                PrinterStatusInfo printerStatus = new PrinterStatusInfo();
                printerStatus.setStateCode( stateCode );
                printerStatus.setPuCountTotal( puCountTotal );
                printerStatus.setPuCountRemain( puCountRemain );
                resultListener.onGetPrinterStatusDone( printerStatus );
            }
        }
    }

    /**
     * enabled defaults to false, and optBoolean also accepts the text true or false.
     */
    void parseSetStandaloneResult( String json ) throws JSONException
    {
        Log.d( TAG, "Result of setting standalone API:" );
        Log.d( TAG, json );

        JSONObject result = new JSONObject( json );
        String status = result.optString( "status" );
        if ( resultListener != null )
        {
            if ( !"success".equals( status.toLowerCase() ) )
            {
                String msg = result.optString( "message" );
                Log.w( TAG, "Not an acceptable status![" + msg + "]" );
                resultListener.onSetStandaloneFailed( msg );
            }
            else
            {
                boolean isEnabled = result.optBoolean( "enabled", false );
                resultListener.onSetStandaloneDone( isEnabled );
            }
        }
    }

    /**
     * Same copy as the activity log save, but always named events_log_ plus a timestamp and .zip,
     * formatted with the default locale, and the callback receives the full file path.
     */
    void parseGetEventLogResult( InputStream inStream, String logDirectory ) throws Exception
    {
        File file = new File( logDirectory );
        if ( !file.exists() )
        {
            file.mkdirs();
        }
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyyMMddHHmmss", Locale.getDefault() );
        String fileName = "events_log_" + dateFormat.format( now ) + ".zip";
        FileOutputStream fs = new FileOutputStream( logDirectory + "/" + fileName );
        try
        {
            byte[] buffer = new byte[1204];
            int byteread;
            while ( ( byteread = inStream.read( buffer ) ) != -1 )
            {
                fs.write( buffer, 0, byteread );
            }
            fs.flush();
        }
        finally
        {
            fs.close();
            inStream.close();
        }
        resultListener.onGetEventLogDone( logDirectory + "/" + fileName );
    }

    void parseResetEventLogResult( String json ) throws JSONException
    {
        Log.d( TAG, "Result of reset events log API:" );
        Log.d( TAG, json );

        JSONObject result = new JSONObject( json );
        String status = result.optString( "status" );
        if ( resultListener != null )
        {
            if ( !"success".equals( status.toLowerCase() ) )
            {
                String msg = result.optString( "message" );
                Log.w( TAG, "Not an acceptable status![" + msg + "]" );
                resultListener.onResetEventLogFailed( msg );
            }
            else
            {
                resultListener.onResetEventLogDone();
            }
        }
    }

    void parseResetRegisterCodeResult( String json ) throws JSONException
    {
        Log.d( TAG, "Result of reset register code API:" );
        Log.d( TAG, json );

        JSONObject result = new JSONObject( json );
        String status = result.optString( "status" );
        if ( resultListener != null )
        {
            if ( !"success".equals( status.toLowerCase() ) )
            {
                String msg = result.optString( "message" );
                Log.w( TAG, "Not an acceptable status![" + msg + "]" );
                resultListener.onResetRegisterCodeFailed( msg );
            }
            else
            {
                resultListener.onResetRegisterCodeDone();
            }
        }
    }

    /**
     * The registered flag on the session's current hub is cleared only on success and only when a
     * listener is set, mirroring parseRegisterResult.
     */
    void parseUnregisterDeviceResult( String json ) throws JSONException
    {
        Log.d( TAG, "Result of unregister device API:" );
        Log.d( TAG, json );

        JSONObject result = new JSONObject( json );
        String status = result.optString( "status" );
        if ( resultListener != null )
        {
            if ( !"success".equals( status.toLowerCase() ) )
            {
                String msg = result.optString( "message" );
                Log.w( TAG, "Not an acceptable status![" + msg + "]" );
                resultListener.onUnregisterDeviceFailed( msg );
            }
            else
            {
                KPPSession.getSession().currentPrintHub.registered = false;
                resultListener.onUnregisterDeviceDone();
            }
        }
    }

    void parseGetRegisterCodeResult( String json ) throws JSONException
    {
        Log.d( TAG, "Result of get current register code API:" );
        Log.d( TAG, json );

        JSONObject result = new JSONObject( json );
        String status = result.optString( "status" );
        if ( resultListener != null )
        {
            if ( !"success".equals( status.toLowerCase() ) )
            {
                String msg = result.optString( "message" );
                Log.w( TAG, "Not an acceptable status![" + msg + "]" );
                resultListener.onGetCurrentRegisterCodeFailed( msg );
            }
            else
            {
                String code = result.optString( "registerCode" );
                resultListener.onGetCurrentRegisterCodeDone( code );
            }
        }
    }

    void parseSetUploadLimitResult( String json ) throws JSONException
    {
        Log.d( TAG, "Result of setup upload limit API:" );
        Log.d( TAG, json );

        JSONObject result = new JSONObject( json );
        String status = result.optString( "status" );
        if ( resultListener != null )
        {
            if ( !"success".equals( status.toLowerCase() ) )
            {
                String msg = result.optString( "message" );
                Log.w( TAG, "Not an acceptable status![" + msg + "]" );
                resultListener.onSetUploadLimitFailed( msg );
            }
            else
            {
                // limit defaults to 0 when the reply omits it, which is indistinguishable from a
                // reported limit of 0.
                int limit = result.optInt( "limit", 0 );
                resultListener.onSetUploadLimitDone( limit );
            }
        }
    }

    void parseGetUploadStatusResult( String json ) throws JSONException
    {
        Log.d( TAG, "Result of check upload channel available API:" );
        Log.d( TAG, json );

        JSONObject result = new JSONObject( json );
        String status = result.optString( "status" );
        if ( resultListener != null )
        {
            if ( !"success".equals( status.toLowerCase() ) )
            {
                String msg = result.optString( "message" );
                Log.w( TAG, "Not an acceptable status![" + msg + "]" );
                resultListener.onCheckUploadChannelFailed( msg );
            }
            else
            {
                int ready = result.optInt( "isReady", 0 );
                resultListener.onGetUploadStatusDone( ready );
            }
        }
    }
}
