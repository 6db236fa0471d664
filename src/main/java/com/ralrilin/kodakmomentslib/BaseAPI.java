/*
 * Shared HTTP layer that subclasses use to call a JSON web service through Apache HttpClient:
 * string GET, POST, PUT and DELETE-with-body, JPEG upload, and byte downloads. The constructor
 * picks credentials by device type and records the locale and a shortened app version. Each task
 * method replaces spaces in the URL except httpDeleteTask. It builds a request whose Authorization
 * header is getAuthType() plus a token from the subclass's abstract token methods, creates a fresh
 * client with fixed timeouts, and executes it. The GET, POST, PUT and upload tasks share
 * doRequest, which reads the body and maps network failures to WebAPIException. The last request
 * and response are stored in instance fields that each call replaces.
 */
package com.ralrilin.kodakmomentslib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.ExifInterface;
import android.preference.PreferenceManager;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.Catalog;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.util.FileUtil;
import com.ralrilin.kodakmomentslib.util.HttpUtils;
import com.ralrilin.kodakmomentslib.util.ImageUtil;
import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public abstract class BaseAPI {
    /**
     * Request that sends the DELETE verb but, unlike HttpClient's own delete request, extends the
     * entity-enclosing base so a JSON body can be attached; getMethod returning METHOD_NAME is
     * what makes the client put "DELETE" on the request line.
     */
    public static class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {
        public final static String METHOD_NAME = "DELETE";

        public String getMethod() {
            return METHOD_NAME;
        }

        /**
         * URI.create throws IllegalArgumentException for a malformed string, so the text must
         * already be a valid URI; httpDeleteTask passes its url here without replacing spaces.
         */
        public HttpDeleteWithBody(final String uri) {
            super();
            setURI(URI.create(uri));
        }

        public HttpDeleteWithBody(final URI uri) {
            super();
            setURI(uri);
        }

        /**
         * Leaves the URI unset, so setURI must be called before the request is executed.
         */
        public HttpDeleteWithBody() {
            super();
        }
    }

    private final String TAG = BaseAPI.class.getSimpleName();
    protected Context mContext;
    protected KM2Application app;
    protected SharedPreferences prefs;


    /**
     * Hold the most recent request of each kind built by the task methods; response is overwritten
     * by every execute in this class, so it reflects only the latest call on this instance.
     */
    protected HttpGet httpGet = null;
    protected HttpPost httpPost = null;
    protected HttpPut httpPut = null;
    protected HttpResponse response = null;
    protected HttpDeleteWithBody httpDelete = null;

    /**
     * HttpContext handed to every execute in this class; it is not assigned here.
     */
    protected HttpContext localContext;
    protected String localLanguage = "";
    protected String app_id = "";
    protected String app_password = "";
    protected String versionName = "";
    /**
     * Milliseconds: 10 s to open a connection and 30 s of socket inactivity while waiting for
     * data; createHttpClient applies both to every client it builds.
     */
    protected final static int connection_timeout = 10 * 1000;
    protected final static int sokect_timeout = 30 * 1000;

    protected int connTryTimes = 3;

    public BaseAPI(Context context) {
        this.mContext = context;
        app = KM2Application.getInstance();
        prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Credentials are chosen once, at construction, from string resources according to whether
        // the application reports a tablet; app_id and app_password are left for subclasses to
        // use.
        if (KM2Application.getInstance().isIsTablet()) {
            Log.i(TAG, "use tablet appid & password.");
            app_id = mContext.getResources().getString(R.string.cumulus_tab_appid);
            app_password = mContext.getResources().getString(R.string.cumulus_tab_password);
        } else {
            Log.i(TAG, "use mobile appid & password.");
            app_id = mContext.getResources().getString(R.string.cumulus_mob_appid);
            app_password = mContext.getResources().getString(R.string.cumulus_mob_password);
        }

        Locale locale = context.getResources().getConfiguration().locale;
        // Locale.toString gives forms such as "en_US", or just "en" when no country is set.
        localLanguage = locale.toString();

        try {
            // Looking up this app's own package info; if the lookup fails, versionName stays "".
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            // Names longer than 10 characters that lack "VERSION" keep only their last 10
            // characters, e.g. "2.10.4.123456" (13 chars) becomes substring(3, 13) = "0.4.123456";
            // names containing "VERSION" are kept whole.
            if (!versionName.contains("VERSION") && versionName.length() > 10) {
                versionName = versionName.substring(versionName.length() - 10, versionName.length());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    protected void setHeader(HttpRequestBase method, String authorization, String contentType, String jsonDataFormat) {
        setHeader(method, authorization, contentType, jsonDataFormat, null);
    }

    /**
     * Sets Authorization, Accept, and a header literally named "ContentType"; the Content-Type of
     * a request body comes from the entity each task attaches. If-None-Match is added only when
     * ecgTag is non-null, which lets the server answer 304 Not Modified.
     */
    protected void setHeader(HttpRequestBase method, String authorization, String contentType, String jsonDataFormat, String ecgTag) {
        method.setHeader("Authorization", authorization);
        method.setHeader("Accept", contentType);
        method.setHeader("ContentType", jsonDataFormat);
        if (ecgTag != null)
            method.setHeader("If-None-Match", ecgTag);
    }

    /**
     * Builds a new client per call, so no connection pool or cookies are shared between requests
     * made through it; all content is decoded as UTF-8 and both timeouts above apply.
     */
    protected org.apache.http.client.HttpClient createHttpClient(HttpVersion httpProtocolVersion){
        HttpParams mHttpParams = new BasicHttpParams();

        HttpProtocolParams.setVersion(mHttpParams, httpProtocolVersion);
        HttpProtocolParams.setContentCharset(mHttpParams, HTTP.UTF_8);
        HttpConnectionParams.setConnectionTimeout(mHttpParams, connection_timeout);
        HttpConnectionParams.setSoTimeout(mHttpParams,sokect_timeout);

        HttpClient client = HttpUtils.newDefaultHttpClient(mHttpParams);
        return client;
    }

    protected org.apache.http.client.HttpClient createHttpClient(){
        // Default protocol for every task method in this class.
        return createHttpClient(HttpVersion.HTTP_1_1);
    }

    /**
     * Executes the request and reads the whole body as UTF-8 text. It returns the body on 200 or
     * 201 and on any status when isSocialRequest() is true, otherwise "". A null response or
     * entity yields "". Timeouts become networkTimeout and every other caught exception becomes
     * network, so callers see WebAPIException only.
     */
    protected String doRequest(org.apache.http.client.HttpClient httpClient,
            HttpRequestBase method, String httpUrl, String TAG_METHOD)
            throws WebAPIException {
            InputStream is = null;
            long startTime = System.currentTimeMillis();
            String result = "";
            try {
                // Stored in the shared field, so subclasses can inspect the status line after this
                // returns.
                response = httpClient.execute(method, localContext);

                if (response != null) {
                    HttpEntity httpEntity = response.getEntity();
                    if (httpEntity != null) {
                        is = httpEntity.getContent();
                        StringBuilder sb = new StringBuilder();
                        BufferedReader reader = null;

                        if (is != null) {
                            // readLine strips each line terminator and the loop appends "\n", so a
                            // body of "a\r\nb" comes back as "a\nb\n" and any non-empty result
                            // ends with a newline.
                            reader = new BufferedReader(new InputStreamReader(is,"UTF8"), 8);
                            String line = null;
                            while ((line = reader.readLine()) != null)
                                sb.append(line + "\n");
                            is.close();
                        }
                        result = sb.toString();
                        Log.i("fileLog", TAG_METHOD+ "("+httpUrl+") consumed time:"	+ (System.currentTimeMillis() - startTime));
                        Log.i(TAG, TAG_METHOD + ", status code: "+ response.getStatusLine().getStatusCode() + " result: " + result);
                    }
                    // A 200 or 201 returns the body even when the entity was null, in which case
                    // result is still "".
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
                            || response.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED) {
                        return result;
                    } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                        Log.e(TAG, TAG_METHOD + " received a 401");
                        // clear the stored token so that a new one is requested
                        if(getAuthType().equals("Basic ")){
                            SharedPreferrenceUtil.saveAuthorizationToken(mContext, "");
                            getAuthorizationToken();
                        }
                    }else {
                        Log.e(TAG, TAG_METHOD + " received a " + response.getStatusLine().getStatusCode());
                    }
                } else {
                    Log.e("fileLog", TAG_METHOD + "(" + httpUrl	+ ") response is null consumed time:"
							+ (System.currentTimeMillis() - startTime));
                }
                // social requests return the body even for unsuccessful status codes
                if(isSocialRequest()){
                    return result;
                }
            } catch (SocketTimeoutException e) {
                // Socket read timeouts are reported separately from other network errors so
                // callers can tell a slow server from an unreachable one.
                printLog(TAG_METHOD, startTime, "SocketTimeoutException");
                e.printStackTrace();
                throw WebAPIException.networkTimeout(e);
            }  catch (HttpHostConnectException e) {
                printLog(TAG_METHOD, startTime, "HttpHostConnectException");
                e.printStackTrace();
                throw WebAPIException.network(e);
            } catch (IOException e) {
                printLog(TAG_METHOD, startTime, "IOException");
                e.printStackTrace();
                throw WebAPIException.network(e);
            } catch (Exception e) {
                printLog(TAG_METHOD, startTime, "Exception");
                e.printStackTrace();
                throw WebAPIException.network(e);
            } finally {
                // Closes the stream even when reading failed part way; on the normal path it was
                // already closed, and a second close is ignored here.
                if (is != null)
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }

        // Reached after a non-2xx status or a null response when isSocialRequest() is false.
        return "";
    }

    protected void printLog(String TAG_METHOD, long startTime, String errName){
        Log.e("fileLog", TAG_METHOD + " consumed time: "
				+ (System.currentTimeMillis() - startTime) + " | error "+errName);
    }

    protected String httpGetTask(final String url, final String TAG_METHOD) throws WebAPIException {
        Log.e(TAG, TAG_METHOD + " url: " + url);
        // Only spaces are encoded; other characters that need escaping must already be encoded by
        // the caller, or HttpGet will reject the URI.
        String cumulusURL 	= url.replaceAll(" ", "%20");

        httpGet = new HttpGet(cumulusURL);
        final String authToken;
        // URLs containing "api/values" are authorised with the second token supplier; every other
        // GET uses the main one.
        if(cumulusURL.contains("api/values")){
            authToken = getAuthorizationToken2();
        } else {
            authToken = getAuthorizationToken();
        }
        // Every GET carries the same fixed If-None-Match value, so the server may answer 304,
        // which doRequest treats as a non-success status.
        setHeader(httpGet, getAuthType()  + authToken, "application/json", "application/json",
                "{E6AF2E17-2B74-4A2C-B874-10620B3730C3}&2015-02-13T06:17:10.7429968Z");
        String result = "";

        final HttpClient httpClient  = createHttpClient();
		try {
			result = doRequest(httpClient, httpGet, cumulusURL, TAG_METHOD);
        } catch (final WebAPIException e) {
            e.printStackTrace();
			throw e;
		} 

        return result;
    }

	protected String httpPostTask(final String url, final String postDataString, final String TAG_METHOD) throws WebAPIException {
        Log.e(TAG, TAG_METHOD + " url: " + url + " " + postDataString);
        String cumulusURL 	= url.replaceAll(" ", "%20");

        httpPost = new HttpPost(cumulusURL);
		String authToken = getAuthorizationToken();
        // Here the "ContentType" header carries a charset while the entity's real Content-Type
        // below is plain "application/json".
        setHeader(httpPost, getAuthType() + authToken, "application/json", "application/json; charset=utf-8");
        StringEntity sEntity = null;
        try {
            // The body is encoded as UTF-8 bytes regardless of the platform default charset.
            sEntity = new StringEntity(postDataString, HTTP.UTF_8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        sEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
        httpPost.setEntity(sEntity);
        String result = "";
        final HttpClient httpClient  = createHttpClient();

        try {
            result = doRequest(httpClient, httpPost, cumulusURL, TAG_METHOD);
        } catch (final WebAPIException e) {
            e.printStackTrace();
            throw e;
        }

        return result;
    }

	/**
	 * Same flow as httpPostTask but with PUT; the JSON body is encoded as UTF-8 and its
	 * Content-Type is set inside the try.
	 */
	protected String httpPutTask(final String url, final String putDataString, final String TAG_METHOD) throws WebAPIException {
	    Log.e(TAG, TAG_METHOD + " url: " + url + putDataString);
        String cumulusURL   = url.replaceAll(" ", "%20");
        StringEntity sEntity = null;

        httpPut = new HttpPut(cumulusURL);
		String authToken = getAuthorizationToken();
        setHeader(httpPut, getAuthType() + authToken, "application/json", "application/json");

        try {
            sEntity = new StringEntity(putDataString, HTTP.UTF_8);
            sEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        httpPut.setEntity(sEntity);
        String result = "";

        try {
            final HttpClient httpClient  = createHttpClient();
            result = doRequest(httpClient, httpPut, cumulusURL, TAG_METHOD);
		} catch (final WebAPIException e) {
            e.printStackTrace();
			throw e;
		} 

        return result;
    }

    /**
     * Uploads one photo as raw JPEG bytes. A thumbnail is compressed into the temp folder.
     * Otherwise a PNG is converted to JPEG, the image is scaled to the size getSizeForResize asks
     * for, and it is then halved until it fits 8,388,608 bytes (8 MiB). It returns "" without
     * sending when a halving step fails or the final file is empty or too large.
     */
    protected String httpPostImageTask(final String url, final PhotoInfo photo, final boolean isUploadThumb,
            String proDescriptionId, final String TAG_METHOD) throws WebAPIException {
        Log.e(TAG, TAG_METHOD + " url: " + url + "[" + photo.getLocalUri() + "]");
        String cumulusURL 	= url.replaceAll(" ", "%20");
        String result = "";
        InputStream inStream = null;
        InputStreamEntity iEntity = null;

        httpPost = new HttpPost(cumulusURL);
        String authToken = getAuthorizationToken();
        setHeader(httpPost, getAuthType() + authToken, "application/json", "image/jpeg");

        try {
            String filePath = photo.getPhotoPath();
            String imageFilePath = filePath;

            boolean bPngToJpg = ImageUtil.isPngFile(filePath);

            long startTime = System.currentTimeMillis();
            try {
                // The temp folder is created first because the thumbnail, PNG conversion and
                // resize steps all write into it.
                File tmpfolder = new File(KM2Application.getInstance().getTempImageFolderPath());
                if (!tmpfolder.exists()) {
                    tmpfolder.mkdirs();
                }

                if (isUploadThumb) {
                    // The EXIF data of the original is passed along with the photo so the
                    // thumbnail can be built from both.
                    ExifInterface exif = ImageUtil.getFileExifInterface(mContext, photo.getPhotoPath());
                    imageFilePath = ImageUtil.compressThumbToJPG(mContext, photo, exif, KM2Application.getInstance()
                            .getTempImageFolderPath());
                } else {
                    // PNG sources are converted into a JPEG in the temp folder; an existing
                    // convert_ file for the same path is used as is.
                    if (bPngToJpg) {
                        // The hex hash of the full source path keeps /a/x.png and /b/x.png from
                        // sharing one converted file, while repeated uploads of the same path
                        // reuse it.
                        String newPath = tmpfolder
                                + "/convert_"
                                + FileUtil.getFileNameWithoutSuffix(filePath)
                                + "_" + Integer.toHexString(filePath.hashCode())
                                + ".jpg";
                        File f = new File(newPath);
                        if (!f.exists()) {

                            if (!ImageUtil.pngToJpg(filePath, newPath)) {
                                Log.i(TAG, "convert png (" + filePath
                                        + ") to jpg faild");
                            }
                        }

                        imageFilePath = newPath;
                    }

                    // Measured after any PNG conversion, so the resize decision uses the file that
                    // will actually be sent.
                    int[] size = ImageUtil.getImageSize(imageFilePath);
                    int[] resizeSize = getSizeForResize(size[0], size[1], photo, proDescriptionId);
                    if (resizeSize != null) {
                        // Cached by source name and target size, e.g. "resize_x_2400x1800.jpg"; if
                        // resizePic fails, the unresized image is uploaded instead.
                        String resizedPicPath = KM2Application.getInstance().getTempImageFolderPath()
                                + "/resize_" + FileUtil.getFileNameWithoutSuffix(filePath)
                                + "_" + resizeSize[0] + "x" + resizeSize[1] + ".jpg";
                        File f = new File(resizedPicPath);
                        if (!f.exists()) {
                            if (ImageUtil.resizePic(imageFilePath, resizedPicPath, resizeSize[0], resizeSize[1])) {
                                imageFilePath = resizedPicPath;
                            }
                        } else {
                            imageFilePath = resizedPicPath;
                        }
                    }

                    // halve the dimensions until the file fits the 8 MB upload limit
                    File tempFile = new File(imageFilePath);
                    if(tempFile != null && tempFile.length() > 8388608L){
                        // Halving starts from the measured size, not from the resized one: a
                        // 6000x4000 image over the limit becomes 3000x2000, then 1500x1000, and so
                        // on, each step resizing the previous output.
                        int width = size[0];
                        int height = size[1];
                        while (tempFile.length() > 8388608L) {
                            width = width >> 1;
                            height = height >> 1;
                            String resizedPicPath = KM2Application.getInstance().getTempImageFolderPath()
                                    + "/resize_" + FileUtil.getFileNameWithoutSuffix(filePath)
                                    + "_" + width + "x" + height + ".jpg";
                            File f = new File(resizedPicPath);
                            // An existing file for those dimensions is reused without being
                            // resized again; a failed resize stops the upload and returns "".
                            if (!f.exists()) {
                                if (ImageUtil.resizePic(imageFilePath, resizedPicPath, width, height)) {
                                    imageFilePath = resizedPicPath;
                                    tempFile = new File(imageFilePath);
                                } else {
                                    result = "";
                                    return result;
                                }
                            } else {
                                imageFilePath = resizedPicPath;
                                tempFile = new File(imageFilePath);
                            }

                        }
                    }

                }

                inStream = new FileInputStream(imageFilePath);
                Log.i(TAG, "httpPostImageTask[path:" + imageFilePath + "]");
                if (inStream != null) {
                    // For a freshly opened FileInputStream, available() gives the remaining bytes,
                    // i.e. the file length, which is checked against the same 8 MiB limit.
                    int imageSize = inStream.available();
                    if (imageSize <= 0 || imageSize > 8388608) {
                        return "";
                    }
                    // Length -1 means unknown; with chunking turned off, the client streams the
                    // file until end of stream.
                    iEntity = new InputStreamEntity(inStream, -1);
                }

                iEntity.setContentType("image/jpeg");
                iEntity.setChunked(false);

                httpPost.setEntity(iEntity);
                final HttpClient httpClient  = createHttpClient();
				result = doRequest(httpClient, httpPost, cumulusURL, TAG_METHOD);
            } catch (final WebAPIException e) {
                // Errors from doRequest pass through unchanged; an IOException here, such as a
                // missing image file, is reported as a network error.
                throw e;
            } catch (IOException e) {
                Log.e("fileLog", TAG_METHOD + "upload file length consuemd time :"
                        + (System.currentTimeMillis() - startTime) + "| Error:IOException");
                e.printStackTrace();
                throw WebAPIException.network(e);
            }

        } finally {
            // Runs on every exit, including the early "" returns, so the image file is never left
            // open.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

	/**
	 * Posts JSON and returns the raw response body as bytes for any status code, including error
	 * responses. It returns null only when execute yields no response, and it reads the entity in
	 * 1 KB chunks into memory.
	 */
	protected byte[] getInputStreamByHttpPostTask(final String url, final String postDataString, final String TAG_METHOD) throws WebAPIException{
        Log.e(TAG, TAG_METHOD + " url: " + url + " " + postDataString);
        String cumulusURL   = url.replaceAll(" ", "%20");

        httpPost = new HttpPost(cumulusURL);
        String authToken = getAuthorizationToken();
        setHeader(httpPost, getAuthType() + authToken, "application/json", "application/json");
        StringEntity sEntity = null;
        try {
            sEntity = new StringEntity(postDataString, HTTP.UTF_8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        sEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
        httpPost.setEntity(sEntity);

        final HttpClient httpClient  = createHttpClient();
        InputStream is = null;
        long startTime = System.currentTimeMillis();
        try {
            response = httpClient.execute(httpPost, localContext);
            if (response != null)
            {
                HttpEntity httpEntity = response.getEntity();
                is = httpEntity.getContent();

                ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = is.read(buffer)) != -1) {
                    outSteam.write(buffer, 0, len);
                }
                outSteam.close();
                is.close();
                Log.i("fileLog", TAG_METHOD+ "(url: " + cumulusURL+ ") consumed time: "
                        + (System.currentTimeMillis() - startTime));
                return outSteam.toByteArray();
            }else{
                Log.e("fileLog", TAG_METHOD+ "(url: " + cumulusURL+ ") response is null consumed time: "
                        + (System.currentTimeMillis() - startTime));
                return null;
            }
        } catch (SocketTimeoutException e) {
            Log.e("fileLog", TAG_METHOD + " consumed time: "
                    + (System.currentTimeMillis() - startTime) + " | error SocketTimeoutException");
            e.printStackTrace();
            throw WebAPIException.networkTimeout(e);
        }  catch (IOException e) {
            Log.e("fileLog", TAG_METHOD + " consumed time: "
                    + (System.currentTimeMillis() - startTime) + " | error IOException");
            e.printStackTrace();
            throw WebAPIException.network(e);
        } catch (Exception e) {
            Log.e("fileLog", TAG_METHOD + " consumed time: "
                    + (System.currentTimeMillis() - startTime) + " | error Exception");
            e.printStackTrace();
            throw WebAPIException.network(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Downloads bytes with a GET. It returns null for any status of 400 or above, and also when
     * the response is null. It returns null too when Content-Length is not positive, which covers
     * both an empty body and an unknown length (-1), since the array is sized from that header
     * before reading.
     */
    public byte[] httpGetImageDataTask(final String url, final String TAG_METHOD) throws WebAPIException {
        Log.e(TAG, TAG_METHOD  + " url: " + url);
        String cumulusURL = url.replaceAll(" ", "%20");

        httpGet = new HttpGet(cumulusURL);
        InputStream is = null;

        String authToken = getAuthorizationToken();
        setHeader(httpGet, getAuthType()+ authToken, "application/json", "application/json");
        final HttpClient httpClient  = createHttpClient();
        byte[] nullResult = null;
        long startTime = System.currentTimeMillis();
        try {
            response = httpClient.execute(httpGet, localContext);
            if (response != null) {
                HttpEntity httpEntity = response.getEntity();
                is = httpEntity.getContent();
                if (response.getStatusLine().getStatusCode() >= HttpStatus.SC_BAD_REQUEST) {
                    Log.e(TAG, TAG_METHOD + " received a " + response.getStatusLine().getStatusCode());
                    return null;
                }
                int length = (int) httpEntity.getContentLength();
                int alllength = 0;
                if (length > 0) {
                    nullResult = new byte[length];
                    byte[] temp = new byte[4098];
                    int destPos = 0;
                    // Copies each 4098-byte chunk at destPos, so the array is filled in order; a
                    // read of 0 bytes is only logged and the loop continues.
                    while ((alllength = is.read(temp)) >= 0) {
                        if (alllength > 0) {
                            System.arraycopy(temp, 0, nullResult, destPos, alllength);
                            destPos = destPos + alllength;
                        } else {
                            Log.w(TAG, "");
                        }
                    }
                }
                Log.i("fileLog", TAG_METHOD + "(url: " + cumulusURL+ ") consumed time: "
                        + (System.currentTimeMillis() - startTime));
            } else {
                Log.i("fileLog", TAG_METHOD + "(url: " + cumulusURL+
                        ") response is null consumed time: "
                        + (System.currentTimeMillis() - startTime));
            }
        } catch (SocketTimeoutException e) {
            Log.e("fileLog", TAG_METHOD + " consumed time: "
                    + (System.currentTimeMillis() - startTime) + " | error SocketTimeoutException");
            e.printStackTrace();
            throw WebAPIException.networkTimeout(e);
        }  catch (IOException e) {
            Log.e("fileLog", TAG_METHOD + " consumed time: "
                    + (System.currentTimeMillis() - startTime) + " | error IOException");
            e.printStackTrace();
            throw WebAPIException.network(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
				} catch (IOException e) {
                    e.printStackTrace();
				}
			}
		}

        return nullResult;
    }
	/**
	 * Sends DELETE with an optional JSON body and returns the body text for any status code; 401
	 * gets no special handling here. A response without an entity leaves the stream null, so the
	 * reader setup fails inside the inner try, which only logs, and "" is returned.
	 */
	protected String httpDeleteTask(final String url, final String deleteData, final String TAG_METHOD) throws WebAPIException{
		Log.e(TAG, TAG_METHOD + " url: " + url+deleteData);
		String result = "";
        StringEntity sEntity = null;

        // This local shadows the httpDelete field, and the url is used exactly as given, without
        // the space replacement the other tasks apply.
        HttpDeleteWithBody httpDelete = new HttpDeleteWithBody(url);
		InputStream is = null;
		String authToken = getAuthorizationToken();
        setHeader(httpDelete, getAuthType() + authToken, "application/json", "application/json");

        final HttpClient httpClient  = createHttpClient();
        // With null deleteData the request is sent with no body at all.
        if (deleteData != null) {
            try {
                sEntity = new StringEntity(deleteData, HTTP.UTF_8);
                sEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
			} catch (UnsupportedEncodingException e) {
                e.printStackTrace();
			}
            httpDelete.setEntity(sEntity);
		}
		long startTime = System.currentTimeMillis();
        try {
            response = httpClient.execute(httpDelete, localContext);
            if (response != null) {
                HttpEntity httpEntity = response.getEntity();
                if (httpEntity != null)
                    is = httpEntity.getContent();
            }
        } catch (SocketTimeoutException e) {
            Log.e("fileLog", TAG_METHOD + " consumed time: "
                    + (System.currentTimeMillis() - startTime) + " | error SocketTimeoutException");
            e.printStackTrace();
            throw WebAPIException.networkTimeout(e);
        }  catch (IOException e) {
            Log.e("fileLog", TAG_METHOD + " consumed time: "
                    + (System.currentTimeMillis() - startTime) + " | error IOException");
            e.printStackTrace();
            throw WebAPIException.network(e);
        }

		// Uses the shared response field, which the execute above has just set for this call.
		if (response != null) {

			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(is, "UTF8"), 8);
				StringBuilder sb = new StringBuilder();

				String line = null;
				while ((line = reader.readLine()) != null)
					sb.append(line + "\n");
				is.close();

				result = sb.toString();
				Log.i(TAG, TAG_METHOD + " StatusCode: "	+ response.getStatusLine().getStatusCode() + " result: " + result);
				Log.i("fileLog", TAG_METHOD+ "(url: "+url+") consumed time: "
						+ (System.currentTimeMillis() - startTime));

			} catch (Exception ex) {
				Log.e(TAG, "Error parsing data " + ex.toString());
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}else{
			Log.e("fileLog", TAG_METHOD
					+ "(url: "+url+") response is null consumed time: "
					+ (System.currentTimeMillis() - startTime));
		}
		return result;
	}
	
	/**
	 * Token suppliers supplied by subclasses: the first is used by every task method, the second
	 * only by GETs whose URL contains "api/values"; both may throw WebAPIException before any
	 * request is sent.
	 */
	protected abstract String getAuthorizationToken() throws WebAPIException;
    protected abstract String getAuthorizationToken2() throws WebAPIException;
	
	
	/**
	 * Prefix joined directly to the token, so it includes its trailing space; doRequest's 401
	 * token reset runs only while this returns exactly "Basic ".
	 */
	protected String getAuthType(){
		return "Basic ";
	}	
	
	/**
	 * When a subclass returns true, doRequest hands back the response body for any status code
	 * instead of "".
	 */
	protected boolean isSocialRequest(){
		return false;
	}
	
	

    /**
     * get http status code
	 *
     * @param url URL to send a HEAD request to
     * @return the response status code, or 0 if the request failed
     */
    public int getHttpStatusCode(String url) {
        int res = 0;
        long startTime =System.currentTimeMillis();
        try {
            // HEAD request with empty params, so none of createHttpClient's timeouts or charset
            // apply and no Authorization header is sent.
            HttpHead httpHead = new HttpHead(url);
            HttpParams httpParams = new BasicHttpParams();
            org.apache.http.client.HttpClient httpClient = HttpUtils.newDefaultHttpClient(httpParams);
            HttpResponse httpResp = httpClient.execute(httpHead);
            Log.i("fileLog", "getHttpStatusCode(url: " + url + ") consumed time: "
					+ (System.currentTimeMillis() - startTime));
            res = httpResp.getStatusLine().getStatusCode();
        }catch (Exception e) {
			Log.e("fileLog", "getHttpStatusCode " + url + " consumed time: "
					+ (System.currentTimeMillis() - startTime) + " | error IOException");
            Log.e(TAG, e.toString());
        }
        return res;
    }

	/**
	 * Picks the size an upload should be scaled to, or null when no scaling is needed. For the
	 * "print" flow it takes the largest getMinImageSizeLongDim over print entries, otherwise the
	 * value of the entry whose id matches proDescriptionId. Until such a value is found it tracks
	 * the largest page width or height, and falls back to that times 200. The limit is then
	 * applied to the image's shorter side.
	 */
	public static int[] getSizeForResize(int width, int height, PhotoInfo photo, String proDescriptionId) {

        int[] newSize = null;
        int maxSize = 0;
        String type = photo.getFlowType().getProductType();
        List<Catalog> catalogList = KM2Application.getInstance().getCatalogs();
        if (catalogList != null && !catalogList.isEmpty()) {
            int minSize = -1;
            for (Catalog catalogCur : catalogList) {
                // Catalogs without entries and entries without a product description are skipped,
                // so an empty or partial catalog list can still produce a size from the rest.
                if (catalogCur.rssEntries == null) {
                    continue;
                }
                for (RssEntry rssEntry : catalogCur.rssEntries) {
                    if (rssEntry.proDescription == null) {
                        continue;
                    }
                    // For print, every print entry is checked and the largest minimum wins; type
                    // must be non-null on every print-type description.
                    if (type != null && type.equals("print")) {
                        if("print".equalsIgnoreCase(rssEntry.proDescription.type.trim())) {
                            int curSize = rssEntry.proDescription.getMinImageSizeLongDim();
                            if (minSize < curSize) {
                                minSize = curSize;
                            }
                        }
                    } else {
                        if (proDescriptionId != null
                                && proDescriptionId.equalsIgnoreCase(rssEntry.proDescription.id)) {
                            minSize = rssEntry.proDescription.getMinImageSizeLongDim();
                            if (minSize != -1) {
                                // A match ends only the inner loop over this catalog's entries;
                                // later catalogs are still scanned and a later match with the same
                                // id overwrites minSize.
                                break;
                            }
                        }
                    }

                    // Page dimensions count only while no minimum has been found, e.g. pages of 8
                    // and 10 give maxSize 10, and 10 * 200 = 2000 if no minimum turns up.
                    if (minSize == -1) {
                        if (rssEntry.proDescription.pageWidth > maxSize) {
                            maxSize = rssEntry.proDescription.pageWidth;
                        }
                        if (rssEntry.proDescription.pageHeight > maxSize) {
                            maxSize = rssEntry.proDescription.pageHeight;
                        }
                    }
                }
            }

            if (minSize != -1) {
                maxSize = minSize;
            } else {
                maxSize = maxSize * 200;
            }


			// Zero means nothing usable was found, e.g. every page size was 0.
			if (maxSize == 0) {
				return null;
			}

            // Landscape images are limited by height: 4000x3000 with maxSize 1800 gives 1800 *
            // 4000 / 3000 = 2400, i.e. {2400, 1800}; a height of 1800 or less returns null.
            if (width > height) {
                if (height <= maxSize) {
                    return null;
                }

                double newWidth = maxSize * (double) width / (double) height;
                newSize = new int[] { (int) newWidth, maxSize };
                return newSize;
            }

            // Portrait and square images are limited by width: 3000x4000 with maxSize 1800 gives
            // {1800, 2400}; the double result is truncated toward zero by the int cast.
            if (width <= maxSize) {
                return null;
            }

            double newHeight = maxSize * (double) height / (double) width;
            newSize = new int[] { maxSize, (int) newHeight };
            return newSize;

        }
        return null;
	}
}
