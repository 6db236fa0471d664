/*
 * Updates the signed-in user's profile on a background thread, optionally uploading a new profile
 * photo first. doInBackground records an optional analytics event, then uploads the photo and
 * records an "Image Upload" event with size, time and outcome. It then rebuilds the display name
 * and sends the account info to the server. The base class passes the returned object to
 * requestSuccess, which caches the server's copy and notifies the listener, or to requestFailed,
 * which shows the error and notifies the listener.
 */
package com.ralrilin.kodakmomentslib.thread.social;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAAccountAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.account.KaUserAccountInfo;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.BaseResult;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.GetAccountInfoResult;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.UploadResult;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;

import java.util.HashMap;
import java.util.List;

public class UpdateProfileTask extends SocialBaseAsyncTask {
    private KAAccountAPI api;
    private KaUserAccountInfo accountInfo;
    private PhotoInfo photoInfo;
    private UpdateProfileListener listener;
    
    /**
     * Kept here because the base constructor is called without a key, so the base class records no
     * completion event. This key is recorded at the start of doInBackground instead.
     */
    private String localyticsEventKey;

    /**
     * onUpdateFailed also runs after a WebAPIException, but a null result calls neither method.
     */
    public static interface UpdateProfileListener {
        public void onUpdateSucceed(GetAccountInfoResult result);

        public void onUpdateFailed();
    }

    public UpdateProfileTask(BaseActivity context, KaUserAccountInfo kaUserAccountInfo) {
        this(context, kaUserAccountInfo, null, null, null);
    }

    public UpdateProfileTask(BaseActivity context, KaUserAccountInfo kaUserAccountInfo, UpdateProfileListener listener) {
        this(context, kaUserAccountInfo, null, null, listener);
    }

    public UpdateProfileTask(BaseActivity context, KaUserAccountInfo kaUserAccountInfo, PhotoInfo photo, String localyticsKey) {
        this(context, kaUserAccountInfo, photo, localyticsKey, null);
    }
    
    /**
     * The other constructors delegate here, passing null for the values they omit.
     */
    public UpdateProfileTask(BaseActivity context, KaUserAccountInfo kaUserAccountInfo, PhotoInfo photo, String localyticsKey,
            UpdateProfileListener listener) {
        super(context);
        api = new KAAccountAPI(context);
        accountInfo = kaUserAccountInfo;
        photoInfo = photo;
        this.listener = listener;
        localyticsEventKey = localyticsKey;
    }

    @Override
    protected Object doInBackground(Void... params) {
        Object result;

        try {
            if (!TextUtils.isEmpty(localyticsEventKey)) {
                KMLocalyticsUtil.recordLocalyticsEvents(mActivity, localyticsEventKey);
            }
            if (photoInfo != null) {
                String uploadResultStr = api.uploadAccountProfileTask(photoInfo);
                List<UploadResult> uploadResultList = gson.fromJson(uploadResultStr, new TypeToken<List<UploadResult>>() {
                }.getType());
                // Only the first upload result is used. A null or empty list skips the URI change,
                // and the update still runs.
                if (uploadResultList != null && uploadResultList.size() > 0) {
                    UploadResult uploadResult = uploadResultList.get(0);
                    result = uploadResult;
                    String fileName = api.getSocialUploadFileNameAndDownLoadIfNeeded(photoInfo);
                    // An empty file name skips the "Image Upload" event but not the rest of the
                    // update.
                    if (!"".equals(fileName)) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("Photo Size", getPhotoSize(fileName));
                        // Measured from start, which is set in onPreExecute, so it covers
                        // everything since the task began.
                        map.put("Response Time", getResponseTime(System.currentTimeMillis() - start));
                        map.put("Success Rate", uploadResult.isSucceeded() ? "Success" : "Failure");
                        KMLocalyticsUtil.recordLocalyticsEvents(mActivity, "Image Upload", map);
                    }
                    if (!uploadResult.isSucceeded()) {
                        // A failed upload becomes the result, so the name and display-name update
                        // is skipped.
                        return result;
                    }
                    accountInfo.setProfileUri(uploadResult.getUri());
                }
            }
            
            // For example, "Ann" and "Lee" give "Ann Lee", "Ann" alone gives "Ann " with a
            // trailing space, and two empty names give "".
            String displayName = "";
            if (!TextUtils.isEmpty(accountInfo.getFirstName())) {
                displayName += accountInfo.getFirstName() + " ";
            }
            if (!TextUtils.isEmpty(accountInfo.getLastName())) {
                displayName += accountInfo.getLastName();
            }
            // Changes the caller's own account object, including its profile URI after an upload.
            accountInfo.setDisplayName(displayName);
            result = api.updateKAUserAccountInfo(accountInfo);

        } catch (WebAPIException e) {
            e.printStackTrace();
            result = e;
        } catch (Exception e) {
            e.printStackTrace();
            // Any other exception, such as one from parsing, ends as null, which calls neither
            // callback nor the listener.
            result = null;
        }

        return result;
    }

    @Override
    protected void requestFailed(BaseResult baseResult) {
        super.requestFailed(baseResult);
        if (listener != null) {
            listener.onUpdateFailed();
        }
    }

    @Override
    protected void requestSuccess(BaseResult baseResult) {
        // The cast holds because a successful upload always goes on to the update, so only the
        // result of updateKAUserAccountInfo can arrive here as succeeded.
        GetAccountInfoResult getAccountInfoResult = (GetAccountInfoResult) baseResult;
        KAAccountManager.getInstance().setUserAccountInfo(getAccountInfoResult.getKaUserAccountInfo());
        if (listener != null) {
            listener.onUpdateSucceed(getAccountInfoResult);
        }
    }

    @Override
    protected HashMap<String, String> getLocalyticsAttrs(Object object) {
        // Null would make a base-class event carry no attributes, but with no base key no such
        // event is recorded.
        return null;
    }
}
