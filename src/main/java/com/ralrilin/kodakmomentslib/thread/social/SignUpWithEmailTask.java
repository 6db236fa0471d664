/*
 * Creates an email account on a background thread, then sets the new account's names and optional
 * profile photo. onPreExecute shows a full-screen waiting dialog. doInBackground creates the
 * account, saves its token, fetches the account info, uploads the photo and sends the updated
 * info. The base class's onPostExecute then passes the returned object to requestSuccess, to
 * requestFailed or to neither. Each of those paths dismisses the dialog, and success closes the
 * activity with RESULT_OK.
 */
package com.ralrilin.kodakmomentslib.thread.social;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAAccountAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.account.KATokenResult;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.account.KaUserAccountInfo;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.BaseResult;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.GetAccountInfoResult;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.UploadResult;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;
import com.ralrilin.kodakmomentslib.widget.WaitingDialogFullScreen;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;

public class SignUpWithEmailTask extends SocialBaseAsyncTask {
    private String email;
    private String password;
    private KAAccountAPI api;
    private WaitingDialogFullScreen mWaitingDialog;
    private SignUpWithEmailTask.UpdateInfo updateInfo;

    public SignUpWithEmailTask(BaseActivity context, final String email, final String password,
            final UpdateInfo updateInfo) {
        super(context);
        this.email = email;
        this.password = password;
        this.updateInfo = updateInfo;
        api = new KAAccountAPI(context);

    }

    /**
     * Same as the first constructor, except that the key makes the base class record an analytics
     * event on completion, with the attributes from getLocalyticsAttrs.
     */
    public SignUpWithEmailTask(BaseActivity context, final String email, final String password,
            final UpdateInfo updateInfo, final String localyticsEventKey) {
        super(context, localyticsEventKey);
        this.email = email;
        this.password = password;
        this.updateInfo = updateInfo;
        api = new KAAccountAPI(context);

    }

    @Override protected void onPreExecute() {
        super.onPreExecute();
        mWaitingDialog = new WaitingDialogFullScreen(mActivity, false);
        mWaitingDialog.show(mActivity.getSupportFragmentManager(), "SignUpWithEmailTask");
    }

    /**
     * Returns a result bean on success or server failure, the WebAPIException itself on a network
     * error, or null when the photo file is not found.
     */
    @Override protected Object doInBackground(Void... params) {
        String countryCode = KM2Application.getInstance().getCountryCodeUsed();
        Object result;
        try {
            // Account creation runs first. If it fails, its result is returned unchanged and no
            // further calls are made.
            KATokenResult baseResult = api.createLocalAccount(email, password, countryCode);
            if (baseResult.isSucceeded()) {
                String kaTokenResultString = gson.toJson(baseResult);

                // The token is saved before the follow-up calls, so it stays stored even if
                // fetching or updating the profile fails later.
                KAAccountManager.getInstance().setKeyKaToken(kaTokenResultString);

                GetAccountInfoResult getAccountInfoResult = api.getKAUserAccountInfo();
                // Kept as the result so that a failed fetch reaches requestFailed with its own
                // message.
                result = getAccountInfoResult;
                // update photo and display name

                if (getAccountInfoResult.isSucceeded()) {
                    KaUserAccountInfo userAccountInfo = getAccountInfoResult.getKaUserAccountInfo();
                    if (updateInfo.getPhotoInfo() != null) {
                        String uploadResultStr = api.uploadAccountProfileTask(updateInfo.photoInfo);
                        List<UploadResult> uploadResultList = gson.fromJson(uploadResultStr,
                                new TypeToken<List<UploadResult>>() {
                                }.getType());
                        // A null or empty response leaves the profile URI unchanged and the name
                        // update still runs. Only the first entry is checked.
                        if (uploadResultList != null && uploadResultList.size() > 0) {
                            UploadResult uploadResult = uploadResultList.get(0);
                            if (!uploadResult.isSucceeded()) {
                                // A failed upload ends the task before the names are sent.
                                return uploadResult;
                            }
                            userAccountInfo.setProfileUri(uploadResult.getUri());
                        }
                    }

                    userAccountInfo.setFirstName(updateInfo.getFirstName());
                    userAccountInfo.setLastName(updateInfo.getLastName());
                    // For example, "Ann" and "Lee" give "Ann Lee"; "Ann" alone gives "Ann " with a
                    // trailing space; "Lee" alone gives "Lee"; two empty names give "".
                    String displayName = "";
                    if (!TextUtils.isEmpty(updateInfo.getFirstName())) {
                        displayName += updateInfo.getFirstName() + " ";
                    }
                    if (!TextUtils.isEmpty(updateInfo.getLastName())) {
                        displayName += updateInfo.getLastName();
                    }
                    userAccountInfo.setDisplayName(displayName);
                    GetAccountInfoResult updateResult = api.updateKAUserAccountInfo(userAccountInfo);
                    // The outcome of this update decides success or failure, even though the
                    // account already exists at this point.
                    result = updateResult;
                    if (updateResult.isSucceeded()) {
                        userAccountInfo = updateResult.getKaUserAccountInfo();
                        // Only the server's returned copy is cached, not the locally edited
                        // object.
                        KAAccountManager.getInstance().setUserAccountInfo(userAccountInfo);
                    }
                }
            } 
            else {
                result = baseResult;
            }
        } catch (WebAPIException e) {
            e.printStackTrace();
            // Returned rather than thrown, so that onPostExecute calls requestFailed(null) and the
            // exception handles itself on the UI thread.
            result = e;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A null result calls neither callback, though an analytics event is still recorded as
            // a failure if a key was given.
            result = null;
        }

        return result;
    }

    @Override
    protected HashMap<String, String> getLocalyticsAttrs(Object object) {
        // Adds "Type" = "Email" to the base attributes, which are the success flag and the
        // response-time bucket.
        HashMap<String, String> map = super.getLocalyticsAttrs(object);
        map.put("Type", "Email");
        return map;
    }

    @Override protected void requestSuccess(BaseResult baseResult) {
        mWaitingDialog.dismiss();
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    @Override protected void requestFailed(BaseResult baseResult) {
        // Dismissed before the base class may show its error dialog.
        mWaitingDialog.dismiss();
        super.requestFailed(baseResult);
    }

    /**
     * A null result reaches neither callback, so the waiting dialog is dismissed here.
     */
    @Override protected void onPostExecute(Object result) {
        if (result == null) {
            mWaitingDialog.dismiss();
        }
        super.onPostExecute(result);
    }

    /**
     * Profile values applied to the account after it is created. A null photo skips the upload.
     */
    public static class UpdateInfo {
        private String firstName;
        private String lastName;
        private PhotoInfo photoInfo;

        public UpdateInfo(String firstName, String lastName, PhotoInfo photoInfo) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.photoInfo = photoInfo;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public PhotoInfo getPhotoInfo() {
            return photoInfo;
        }

    }
}
