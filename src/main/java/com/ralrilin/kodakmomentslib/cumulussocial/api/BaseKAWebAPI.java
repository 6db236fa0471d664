/*
 * Builds and sends the OAuth2 requests for the social account service, and uploads photos with the
 * resulting credential. Login URLs and token requests share one address: the token authority, then
 * the environment's tenant, then an endpoint path. The tenant chooses the client id and redirect
 * URI, and the sign-in method chooses the policy. getAuthorizationToken picks the credential for
 * each request: Base64 app credentials when no token is stored, otherwise the stored access token,
 * refreshed first through the token endpoint when the manager reports the id token expired. Photo
 * uploads first resolve a local JPEG path, downloading or converting as needed, then post it as a
 * multipart form.
 */
package com.ralrilin.kodakmomentslib.cumulussocial.api;

import android.content.Context;
import android.util.Base64;

import com.android.internal.http.multipart.FilePart;
import com.android.internal.http.multipart.MultipartEntity;
import com.android.internal.http.multipart.Part;
import com.ralrilin.kodakmomentslib.BaseAPI;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.culumus.bean.endpointsIntegration.Environment;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.account.KATokenResult;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;
import com.ralrilin.kodakmomentslib.util.FileDownloader;
import com.ralrilin.kodakmomentslib.util.ImageUtil;
import com.ralrilin.kodakmomentslib.util.Log;
import com.ralrilin.kodakmomentslib.util.MD5Utils;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class BaseKAWebAPI extends BaseAPI {
    protected final String Param_CountryCode = "CountryCode";
    protected final String Param_Country = "country";
    protected final String Param_LanguageCode = "LanguageCode";
    protected final String Param_Language = "language";
    /** Pref naming the token service's address; when empty, R.string.ka_token_authority. */
    public static final String PREF_KA_TOKEN_AUTHORITY = "ka_token_authority";
    /**
     * Read once per instance by its field initializer, so a later change to the preference only
     * affects instances created afterwards.
     */
    private final String authority = tokenAuthority();
    private final String authEndpoint = "/oauth2/v2.0/authorize";
    private final String tokenEndpoint = "/oauth2/v2.0/token";
    private final String grantTypeRefreshtoken2accesstoken = "refresh_token";
    private final String grantTypeAuthorizationcode2accesstoken = "authorization_code";
    private final String responceType = "code";
    private final String responseMode = "query";
    private final String scope = "openid offline_access";
    private String clientSecret = null;//temp un use
    /**
     * Attempt count for retry loops in subclasses; createLocalAccount, for example, tries at most
     * this many times.
     */
    protected int connTryTimes = 3;
    protected final String TAG = getClass().getSimpleName();
    /**
     * May be null; getTenantId then yields "", and getClientId and getRedirctUri fall through to
     * their logged empty results.
     */
    protected Environment environment = KM2Application.getInstance().getCurrentEvironment();

    protected KAAccountManager manager = KAAccountManager.getInstance();
    protected final String countryCode;
    private final String tempImagePath;
    /**
     * Captures the temp folder and the country code once; later requests from this instance reuse
     * them.
     */
    public BaseKAWebAPI(Context context) {
        super(context);
        tempImagePath = KM2Application.getInstance().getTempImageFolderPath();
        countryCode = app.getCountryCodeUsed();
    }

    @Override
    protected String getAuthorizationToken() throws WebAPIException {
        KATokenResult result = manager.getKaToken();
        String token = "";
        if (result == null) {
            // Encodes "app_id:app_password" without line breaks; getAuthType adds the scheme in
            // front of it when the request headers are built.
            String userName_Pwd = app_id + ":" + app_password;
            String encodedString = null;
            try {
                encodedString = Base64.encodeToString(userName_Pwd.getBytes("UTF-8"),
                        Base64.NO_WRAP);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            token = encodedString;
        } else {
            // Refreshing only happens here, lazily, when a request needs a credential; there is no
            // background refresh.
            if (manager.isIdTokenExpired()) {
                String refreshToken = result.getRefreshToken();
                // Make new Request to give us the new tokens
                String newrefreshToken = getRefreshToken(refreshToken);
                // The body is empty when the refresh failed: the old token stays for the next
                // request to try again, and this one fails.
                if (newrefreshToken.trim().isEmpty()) {
                    throw WebAPIException.network(null);
                }
                // The raw response body of the refresh is stored, and getKaToken reads it back, so
                // the access token returned below comes from the refreshed response.
                manager.setKeyKaToken(newrefreshToken);
                result = manager.getKaToken();
            }
            // Rechecked because result was reread from the manager after the refresh; if it comes
            // back null, the method returns "".
            if (result != null) {
                token = result.getAccessToken();
            }
        }
        return token;
    }

    /**
     * A non-empty preference overrides the bundled string resource, so the token service can be
     * switched without rebuilding.
     */
    private static String tokenAuthority() {
        KM2Application app = KM2Application.getInstance();
        String pref = SharedPreferrenceUtil.getString(app, PREF_KA_TOKEN_AUTHORITY);
        return pref.length() > 0 ? pref : app.getString(R.string.ka_token_authority);
    }

    /**
     * Returns environment.tenant as is, which can itself be null; getClientId and getRedirctUri
     * log that case separately.
     */
    private String getTenantId() {
        String teantid = "";
        if (environment == null) {
            return "";
        }
        teantid = environment.tenant;
        return teantid;
    }

    /**
     * Maps each of the two known tenants to its client id; any other tenant, including "" from a
     * missing environment, is logged and yields "".
     */
    private String getClientId() {
        String tenantId = getTenantId();
        String clientId = "";
        if (tenantId != null) {
            if (tenantId.equals("tenant-one.example")) {
                clientId = "CLIENT_ID_PLACEHOLDER_1";
            } else if (tenantId.equals("tenant-two.example")) {
                clientId = "CLIENT_ID_PLACEHOLDER_2";
            } else {
                Log.e(TAG, "GetClientId Unexpected tenantId=%@" + tenantId);
            }
        } else {
            Log.e(TAG, "GetClientId tenantId == null");
        }
        return clientId;
    }

    /**
     * Both known tenants use the same out-of-band redirect URN; any other tenant gets "" after a
     * log line.
     */
    private String getRedirctUri() {
        String tenantId = getTenantId();
        String redirectUri = "";
        if (tenantId != null) {
            if (tenantId.equals("tenant-one.example")) {
                redirectUri = "urn:ietf:wg:oauth:2.0:oob";
            } else if (tenantId.equals("tenant-two.example")) {
                redirectUri = "urn:ietf:wg:oauth:2.0:oob";
            } else {
                Log.e(TAG, "getRedirectUri Unexpected tenantId= " + tenantId);
            }
        } else {
            Log.e(TAG, "getRedirectUri tenantId == null");
        }
        return redirectUri;
    }

    /**
     * Local sign-in uses one policy whether or not it is a sign-up; Facebook and Google have
     * separate sign-up and sign-in policies, and any other method gets "".
     */
    private String getPolicyStringForMethod(KAAccountManager.KASignInMethod method,
                                            boolean signupcreate) {
        String retval = "";
        if (method == KAAccountManager.KASignInMethod.KODAK_ALARIS) {
            retval = "B2C_1_local_signin";
        } else if (method == KAAccountManager.KASignInMethod.FACEBOOK) {
            if (signupcreate) {
                retval = "B2C_1_facebook_signup";
            } else {
                retval = "B2C_1_facebook_signin";
            }
        } else if (method == KAAccountManager.KASignInMethod.GOOGLE) {
            if (signupcreate) {
                retval = "B2C_1_google_signup";
            } else {
                retval = "B2C_1_google_signin";
            }
        }
        return retval;
    }

    /**
     * Uses the one-argument URLEncoder form, which encodes with the platform default charset and
     * turns spaces into "+". For example, the scope "openid offline_access" becomes
     * "openid+offline_access".
     */
    private String encodeQueryParameterValue(String element) {
        return URLEncoder.encode(element);
    }

    @Override
    protected String getAuthorizationToken2() throws WebAPIException {
        return null;
    }

    /**
     * Example result: authority + tenant +
     * "/oauth2/v2.0/authorize?client_id=…&response_type=code&redirect_uri=urn%3Aietf%3Awg%3Aoauth%3A2.0%3Aoob&response_mode=query&scope=openid+offline_access&p=B2C_1_google_signup&prompt=login".
     * The code the service returns in the query is later passed to turnCodeIntoToken.
     */
    public String getLoginUrl(KAAccountManager.KASignInMethod method, boolean isSignUp) {
        String tenatid = getTenantId();
        String clientId = getClientId();
        String uri = getRedirctUri();

        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(authority);
        urlBuffer.append(tenatid);
        urlBuffer.append(authEndpoint);

        urlBuffer.append("?client_id=");
        urlBuffer.append(encodeQueryParameterValue(clientId));

        urlBuffer.append("&response_type=");
        urlBuffer.append(encodeQueryParameterValue(responceType));

        urlBuffer.append("&redirect_uri=");
        urlBuffer.append(encodeQueryParameterValue(uri));

        urlBuffer.append("&response_mode=");
        urlBuffer.append(encodeQueryParameterValue(responseMode));

        urlBuffer.append("&scope=");
        urlBuffer.append(encodeQueryParameterValue(scope));

        String policy = null;
        if (policy == null) {
            policy = getPolicyStringForMethod(method, isSignUp);
        }

        // The policy is appended without encoding; every policy string produced by
        // getPolicyStringForMethod uses only letters, digits and underscores.
        urlBuffer.append("&p=");
        urlBuffer.append(policy);
        // prompt=login asks the authorization server to show its credential page, even if a
        // session already exists.
        urlBuffer.append("&prompt=login");
        return urlBuffer.toString();
    }

    /**
     * Returns the raw token-endpoint response for a refresh_token grant, or "" when posting
     * throws. The policy always comes from the manager's stored sign-in method in its sign-in (not
     * sign-up) form.
     */
    private String getRefreshToken(String refreshToken) {
        String data = "";
        String tenatid = getTenantId();
        String clientId = getClientId();
        String uri = getRedirctUri();

        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(authority);
        urlBuffer.append(tenatid);
        urlBuffer.append(tokenEndpoint);

        String policy = null;
        if (policy == null) {
            policy = getPolicyStringForMethod(
                    manager.getSignInMethod(), false);
        }
        urlBuffer.append("?p=");
        urlBuffer.append(encodeQueryParameterValue(policy));

        StringBuffer paramstring = new StringBuffer();

        paramstring.append("grant_type=");
        paramstring.append(encodeQueryParameterValue(
                grantTypeRefreshtoken2accesstoken));

        paramstring.append("&client_id=");
        paramstring.append(encodeQueryParameterValue(clientId));

        paramstring.append("&scope=");
        paramstring.append(encodeQueryParameterValue(scope));

        paramstring.append("&refresh_token=");
        paramstring.append(encodeQueryParameterValue(refreshToken));

        paramstring.append("&redirect_uri=");
        paramstring.append(encodeQueryParameterValue(uri));

        if (clientSecret != null) {
            paramstring.append("&client_secret=");
            paramstring.append(encodeQueryParameterValue(clientSecret));
        }

        try {
            data = httpPostTurnCodeIntoTokenTask(
                    urlBuffer.toString(), paramstring.toString(), "httpPostTurnCodeIntoTokenTask");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Exchanges the authorization code from the login redirect for tokens and returns the raw JSON
     * body, or "" on failure. The method and isSignUp arguments select the policy, so they should
     * match the values used for getLoginUrl.
     */
    public String turnCodeIntoToken(String token, KAAccountManager.KASignInMethod method,
                                    boolean isSignUp) {
        String data = "";
        String tenatid = getTenantId();
        String clientId = getClientId();
        String uri = getRedirctUri();

        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(authority);
        urlBuffer.append(tenatid);
        urlBuffer.append(tokenEndpoint);

        String policy = null;
        if (policy == null) {
            policy = getPolicyStringForMethod(method, isSignUp);
        }
        urlBuffer.append("?p=");
        urlBuffer.append(encodeQueryParameterValue(policy));

        StringBuffer paramstring = new StringBuffer();

        paramstring.append("grant_type=");
        paramstring.append(encodeQueryParameterValue(
                grantTypeAuthorizationcode2accesstoken));

        paramstring.append("&client_id=");
        paramstring.append(encodeQueryParameterValue(clientId));

        paramstring.append("&scope=");
        // Written already encoded with %20 rather than through encodeQueryParameterValue; in a
        // form body it decodes to the same space as the "+" used in getRefreshToken.
        paramstring.append("openid%20offline_access");

        paramstring.append("&code=");
        paramstring.append(encodeQueryParameterValue(token));

        paramstring.append("&redirect_uri=");
        paramstring.append(encodeQueryParameterValue(uri));
        if (clientSecret != null) {
            paramstring.append("&client_secret=");
            paramstring.append(encodeQueryParameterValue(clientSecret));
        }
        try {

            data = httpPostTurnCodeIntoTokenTask(
                    urlBuffer.toString(), paramstring.toString(), "httpPostTurnCodeIntoTokenTask");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Posts a form-encoded body using HTTP/1.0, a 10 s connect timeout and a 30 s read timeout,
     * and returns the response text whatever the status code. It writes the inherited httpPost and
     * response fields, so calls on one instance share that state.
     */
    private String httpPostTurnCodeIntoTokenTask(String url, String postDataString,
                                                 String TASK) throws Exception {
        android.util.Log.e(TAG, TASK + " url: " + url);
        byte[] tokendata = postDataString.getBytes("UTF-8");

        String line = "";
        String result = "";

        httpPost = new HttpPost(url);
        InputStream is = null;
        httpPost.setHeader("Accept", "application/json");
        httpPost.setHeader("x-ms-PkeyAuth", "1.0");
        httpPost.setHeader("ContentType", "application/x-www-form-urlencoded");
        httpPost.setHeader("ContentLength", tokendata.length + "lu");
        ByteArrayEntity bf = null;
        try {
            bf = new ByteArrayEntity(tokendata);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        bf.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
                "application/x-www-form-urlencoded"));

        httpPost.setEntity(bf);

        HttpParams mHttpParams = new BasicHttpParams();
        HttpProtocolParams.setVersion(mHttpParams, HttpVersion.HTTP_1_0);
        HttpProtocolParams.setContentCharset(mHttpParams, HTTP.UTF_8);

        // Set the timeout in milliseconds until a connection is established.
        // The default value is zero, that means the timeout is not used.
        int timeoutConnection = 10 * 1000;
        HttpConnectionParams.setConnectionTimeout(mHttpParams,
                timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 30 * 1000;
        HttpConnectionParams.setSoTimeout(mHttpParams, timeoutSocket);
        HttpClient httpClient = new DefaultHttpClient(mHttpParams);
        try {
            // Execution errors are printed and not thrown; callers see an empty result instead of
            // an exception.
            response = httpClient.execute(httpPost, localContext);
            if (response != null) {
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reads the body line by line and appends "\n" after each line, so a one-line JSON reply
        // "{…}" comes back as "{…}\n". getAuthorizationToken trims the result before testing it.
        if (response != null) {
            try {
                android.util.Log.e(TAG, "Status Code:" + response.getStatusLine().toString());
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is, "UTF8"), 8);
                StringBuilder sb = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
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
        // Each call builds its own client, and shutting down its connection manager here releases
        // that client's connection.
        httpClient.getConnectionManager().shutdown();
        return result;
    }

    /**
     * Sends one photo as a multipart form with a single part. The boundary is the one the multipart
     * entity writes. The token is fetched, and possibly refreshed, before the path is checked. An empty
     * path returns "" without making a request.
     */
    private String httpPostImageByFormTask(String url, PhotoInfo photo,
                                           String TASK) throws WebAPIException, FileNotFoundException {
        httpPost = new HttpPost(url);
        // Resolved before the headers are set because the boundary in the header is derived from
        // this path. This step may download the photo or convert it from PNG.
        String filepath = getSocialUploadFileNameAndDownLoadIfNeeded(photo);
        setHeader(httpPost, getAuthType() + getAuthorizationToken(),
                "application/json", "multipart/form-data; boundary="
                        + MD5Utils.MD5Encode(filepath));
        httpPost.setHeader("Content-Disposition", "\"form-data; name=\"upload\"");

        String responseText = "";
        if ("".equals(filepath)) {
            responseText = "";
        } else {
            FilePart mFilePart = new FilePart("upload.jpg", new File(filepath),
                    "image/jpg", "utf-8");
            Part[] parts = new Part[1];
            parts[0] = mFilePart;
            MultipartEntity requestEntity = new MultipartEntity(parts);
            httpPost.setEntity(requestEntity);
            httpPost.setHeader(requestEntity.getContentType());
            // The base class creates the client and runs doRequest; doRequest's response text is
            // returned unchanged.
            HttpClient client = createHttpClient();
            responseText = doRequest(client, httpPost, url, TASK);
        }
        return responseText;
    }

    /**
     * Phone photos keep their own path; other photos are downloaded to a fixed upload.jpg in the
     * temp folder. A PNG is then converted to a fixed newupload.jpg. Returns "" if the download or
     * the conversion fails. Because the names are fixed, each upload overwrites the previous temp
     * files.
     */
    public String getSocialUploadFileNameAndDownLoadIfNeeded(PhotoInfo photoInfo) {
        String filePath = null;
        if (photoInfo.getPhotoSource().isFromPhone()) {
            filePath = photoInfo.getPhotoPath();
        } else {
            String imageFilePath = tempImagePath + "/upload.jpg";
            boolean downloadSucceed = FileDownloader.download(photoInfo.getSourceUrl(), imageFilePath, true);
            if (downloadSucceed) {
                filePath = imageFilePath;
            } else {
                return "";
            }
        }

        if (ImageUtil.isPngFile(filePath)) {
            String newPath = tempImagePath + "/newupload.jpg";
            boolean converResult = ImageUtil.pngToJpg(filePath, newPath);
            if (converResult == true) {
                filePath = newPath;
            } else {
                filePath = "";
            }
        }
        return filePath;
    }

    public String uploadAccountProfileTask(PhotoInfo photoInfo) throws
            WebAPIException, FileNotFoundException {
        // Profile and moment uploads differ only in this path under environment.moments_upload;
        // both go through httpPostImageByFormTask.
        String url = environment.moments_upload + "/api/UploadsProfile";
        String responseText = httpPostImageByFormTask(url, photoInfo, "uploadAccountProfileTask");
        return responseText;
    }

    public String uploadMomentImageTask(PhotoInfo photoInfo) throws
            WebAPIException, FileNotFoundException {
        String url = environment.moments_upload + "/api/uploads";
        String responseText = httpPostImageByFormTask(url, photoInfo, "uploadMomentImageTask");
        return responseText;
    }

    @Override
    protected String getAuthType() {
        String authType = "";
        if (!manager.hasSignedIn()) {
            authType = super.getAuthType();
        } else {
            authType = "Bearer ";
        }
        return authType;
    }

    @Override
    protected boolean isSocialRequest() {
        return true;
    }
}
