/*
 * Runs the account login page in a WebView and turns it into a signed-in session. onCreate reads
 * the sign-in method and an optional sign-up bundle, sets the title and loads the login URL.
 * loginClient watches each navigation for a "code" query parameter and passes it to
 * TurnCodeIntoTokenTask. On a non-empty token, that task saves the token and sign-in method in
 * KAAccountManager and starts GetKaUserAccountInfoTask. That task fetches and stores the account,
 * starts a profile update for sign-ups, sets RESULT_OK or RESULT_CANCELED and finishes. Both tasks
 * read the activity's mKASignInMethod and mIsSignUp fields.
 */
package com.ralrilin.kodakmomentslib.activity.momentsfeed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.cumulussocial.api.BaseKAWebAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAAccountAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.account.KaUserAccountInfo;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.GetAccountInfoResult;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;
import com.ralrilin.kodakmomentslib.thread.social.UpdateProfileTask;
import com.ralrilin.kodakmomentslib.widget.WaitingDialog;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

import org.json.JSONException;
import org.json.JSONObject;

public class MKAAccountLoginActivity extends BaseActivity
{

    /**
     * Log tag; it is instance-level but holds only the simple class name.
     */
    private final String                TAG = MKAAccountLoginActivity.class.getSimpleName();
    private final String NO_ERROR="0";
    private KAAccountAPI        mApi;
    private KAAccountManager    mManager;
    private MActionBar          vActionBar;
    private WebView             vLogin;
    private WaitingDialog       waitingDialog;

    public static final String KA_SIGN_IN_METHOD = "sign_in_method";

    /**
     * Keys inside the bundle passed under "sign up user bundle"; of these, only the sign-in method
     * key is also read straight from the intent extras.
     */
    public static final String KA_IS_SIGN_UP     = "is_sign_up";
    public static final String KA_FIRST_NAME     = "first_ame";
    public static final String KA_LAST_NAME      = "last_ame";
    public static final String KA_PHOTO_INFO     = "photo_info";



    /**
     * Sent to the login URL builder and the token exchange, and saved in the manager once a token
     * arrives.
     */
    private KAAccountManager.KASignInMethod mKASignInMethod;

    /**
     * Stays false unless the sign-up bundle sets it; it picks the title and login URL, and decides
     * whether the profile update runs after login.
     */
    private boolean mIsSignUp;
    /**
     * These two names and the photo come only from the sign-up bundle and are applied to the
     * fetched account only when mIsSignUp is true.
     */
    private String strFirstName;
    private String strLastName;
    private PhotoInfo mPhtoInfo;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_ka_login);
        vActionBar = (MActionBar)findViewById(R.id.ka_login_mActionBar);
        vLogin = (WebView)findViewById(R.id.webView_kaLogin);
        mManager = KAAccountManager.getInstance();
        mApi = new KAAccountAPI(this);
        Intent intent = getIntent();
        // The intent extra gives the method first; a present sign-up bundle then replaces it, with
        // null if the bundle lacks that key.
        mKASignInMethod = (KAAccountManager.KASignInMethod) intent
                .getSerializableExtra(KA_SIGN_IN_METHOD);
        Bundle mBundle = intent.getBundleExtra("sign up user bundle");
        if(mBundle != null){
            mKASignInMethod = (KAAccountManager.KASignInMethod) mBundle.getSerializable(KA_SIGN_IN_METHOD);
            mIsSignUp = mBundle.getBoolean(KA_IS_SIGN_UP);
            strFirstName = mBundle.getString(KA_FIRST_NAME);
            strLastName = mBundle.getString(KA_LAST_NAME);
            mPhtoInfo = (PhotoInfo) mBundle.getSerializable(KA_PHOTO_INFO) ;
        }
        if(mIsSignUp){
            vActionBar.setTitle(R.string.signup_title);
        }else{
            vActionBar.setTitle(R.string.ImageSelection_login);
        }
        // The same WebView and client serve both flows; only the URL differs by method and sign-up
        // flag.
        initWebView(mApi.getLoginUrl(mKASignInMethod, mIsSignUp),loginClient,vLogin);

        vActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Clears saved form data, history and SSL choices, and loads without the cache, so each login
     * starts without leftovers from an earlier session in this view; JavaScript is turned on so
     * the page's scripts run.
     */
    private void initWebView(String url, WebViewClient client,WebView webView) {
        webView.clearFormData();
        webView.clearHistory();
        webView.clearSslPreferences();
        webView.setBackgroundColor(Color.WHITE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(client);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);
    }

    /**
     * Intercepts every navigation the page starts, so a redirect carrying the authorization code
     * ends the web flow here.
     */
    private WebViewClient loginClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String code = null;
            boolean load = true;

            // Pull the authorization code out of the query string, if present.
            String query = url;
            if (query.contains("?"))
            {
                query = query.substring(query.indexOf("?") + 1, query.length());
                if (query.length() > 0)
                {
                    String[] params = query.split("&");
                    for (String param : params)
                    {
                        if (param.startsWith("code=")) {
                            code = param.substring("code=".length(), param.length());
                            break;
                        }
                    }
                }
            }

            // With a code, true is returned and nothing is loaded, so the redirect page itself
            // never shows while the exchange runs.
            if (code != null)
                new TurnCodeIntoTokenTask(MKAAccountLoginActivity.this).execute(code);
            else
            {
                // Other URLs are loaded explicitly here, so the WebView does not handle the
                // navigation itself.
                // The reprocess redirect is not loaded here and is reported as not overridden, so
                // only the WebView loads it.
                if (url.startsWith("https://login.microsoftonline.com/kodakmoments.onmicrosoft.com/reprocess"))
                {
                    Log.w(TAG, "Denying request to load URL: " + url);
                    load = false;
                }
                else
                {
                    view.loadUrl(url);
                }
            }

            return load;
        }
    };




    private class TurnCodeIntoTokenTask extends AsyncTask<String, Void, String>
    {
        private Context mContext;

        protected TurnCodeIntoTokenTask(Context context)
        {
            mContext = context;
        }

        @Override
        protected String doInBackground(String... params)
        {
            String code = params[0];
            String token  = null;

            BaseKAWebAPI api = new BaseKAWebAPI(mContext);
            // Runs on a worker thread, but reads the method and sign-up flag from the outer
            // activity's fields.
            token = api.turnCodeIntoToken(code, mKASignInMethod , mIsSignUp);


            return token;
        }

        @Override
        protected void onPostExecute(String token)
        {
            super.onPostExecute(token);

            // A null or empty token saves nothing, starts no follow-up task and leaves the
            // activity open on the page.
            if (!TextUtils.isEmpty(token))
            {
                // The token and method are saved before the account fetch starts.
                mManager.setKeyKaToken(token);
                mManager.setSignInMethod(mKASignInMethod);
                GetKaUserAccountInfoTask getKaUserAccountInfoTask= new GetKaUserAccountInfoTask(mContext);
                getKaUserAccountInfoTask.execute();

            }
        }
    }

    /**
     * Splits a JWT on dots, Base64-decodes each part and returns the first entry of the "emails"
     * array in the first part whose JSON has that key, or null if none does.
     */
    private String decryptEmailAddress(String token)
    {
        String email = null;
        // JWTs have 3 parts: header, claims, and signature. Each part is separated by a ".".
        // Split the JWT. The header and claims are base 64 encoded. Decode them.
        String[] tokenstrings = token.split("\\.");

        for (String tokenstr : tokenstrings)
        {
            // Replace - and _ with + and /.
            String middleString = tokenstr;
            middleString = middleString.replaceAll("-", "+");
            middleString = middleString.replaceAll("_", "/");

            // Pad the string to a length that's a multiple of 4.
            if ((middleString.length() %4) == 2)
                middleString += "==";
            else if ((middleString.length()%4) == 3)
                middleString += "=";

            // Decode the Base64 string.
            byte[] bytes = Base64.decode(middleString, Base64.URL_SAFE);
            String data = new String(bytes); // Make a string out of the array of bytes.

            // Parse the JSON and check to see if it's the part we're looking for.
            try
            {
                JSONObject jsObj = new JSONObject(data);

                if (jsObj.has("emails"))
                {
                    email = jsObj.getJSONArray("emails").getString(0);
                    break;
                }
            }
            catch (JSONException e)
            {
                // Not the part of the JWT we're looking for.
                e.printStackTrace();
            }
        }

        return email;
    }



    private class GetKaUserAccountInfoTask extends AsyncTask<Void,Void,KaUserAccountInfo>{
        private Context mContext;
        public GetKaUserAccountInfoTask(Context context){
            mContext=context;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected KaUserAccountInfo doInBackground(Void... params) {
            KaUserAccountInfo account=null;
            KAAccountAPI api=new KAAccountAPI(mContext);
            try {
               // Only a non-null result with error code 0 yields an account; it is stored in the
               // manager from this background thread before being returned.
               GetAccountInfoResult getAccountInfoResult=api.getKAUserAccountInfo();
                if(getAccountInfoResult!=null){
                   if(getAccountInfoResult.getError() == 0){
                       account=getAccountInfoResult.getKaUserAccountInfo();
                       //store the userinfo
                       KAAccountManager.getInstance().setUserAccountInfo(account);
                   }
                }
            } catch (WebAPIException e) {
                // A WebAPIException leaves account null, so the activity finishes with
                // RESULT_CANCELED.
                e.printStackTrace();
            }
            return account;
        }

        @Override
        protected void onPostExecute(KaUserAccountInfo accountInfo) {
            super.onPostExecute(accountInfo);
            if(accountInfo!=null){
                Log.e("sign up",""+mIsSignUp);
                // For a sign-up, the names typed earlier replace the fetched ones, and the profile
                // update with the chosen photo starts; the activity does not wait for it before
                // finishing.
                if(mIsSignUp){
                    accountInfo.setFirstName(strFirstName);
                    accountInfo.setLastName(strLastName);
                    UpdateProfileTask task  = new UpdateProfileTask(MKAAccountLoginActivity.this, accountInfo,mPhtoInfo,"Profile picture");
                    task.execute();
                }
                setResult(RESULT_OK);
            }else{
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }

}
