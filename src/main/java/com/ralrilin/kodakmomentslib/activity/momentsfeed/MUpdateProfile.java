/*
 * Completes the user's profile after sign-up: first name, last name, phone and an optional photo
 * picked through the image selection flow. Continue validates both names, shows a waiting dialog
 * and runs the network work on a new thread. That thread edits a clone of the stored account info,
 * uploads the photo if one was picked, and sends the update. Only a reply with error 0 replaces
 * the manager's account info and closes the screen. Any exception is reported back on the UI
 * thread through WebAPIException.
 */
package com.ralrilin.kodakmomentslib.activity.momentsfeed;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.cumulussocial.api.KAAccountAPI;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.account.KaUserAccountInfo;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.GetAccountInfoResult;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;
import com.ralrilin.kodakmomentslib.widget.CircleImageView;
import com.ralrilin.kodakmomentslib.widget.WaitingDialog;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class MUpdateProfile extends BaseUpdateProfile {

    private EditText etxtFirstName;
    private EditText etxtLastName;
    private EditText etxtPhone;
    private TextView txtAddPhoto;
    private Button btnContinue;
    private CircleImageView mPhoto;

    private KAAccountAPI api;

    private PhotoInfo photoInfo;

    private GetAccountInfoResult newInfo;

    private KaUserAccountInfo userInfo;

    /**
     * Compared with the trimmed string form of the upload reply's "error" field, so a numeric 0 or
     * a string "0" both count as success.
     */
    private final String NO_ERROR = "0";

    private KAAccountManager manager;

    private WaitingDialog waitingDialog;

    public MUpdateProfile() {
        super();
        // The account manager is taken in the constructor, so it exists before onCreate runs.
        manager = KAAccountManager.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_update_profile);
        getView();
        initData();
        setEvents();

    }

    private void getView() {
        etxtFirstName = (EditText) findViewById(R.id.etxt_update_firstName);
        etxtLastName = (EditText) findViewById(R.id.etxt_update_LastName);
        etxtPhone = (EditText) findViewById(R.id.etxt_update_phone);
        txtAddPhoto = (TextView) findViewById(R.id.tv_update_addPhoto);
        btnContinue = (Button) findViewById(R.id.btn_update_continue);
        mPhoto = (CircleImageView) findViewById(R.id.img_update_photo);
    }

    private void initData() {
        api = new KAAccountAPI(MUpdateProfile.this);
    }

    private void setEvents() {

        txtAddPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The flow type is set before image selection opens; the picked photo returns
                // under request code 1 to onActivityResult.
                KM2Application.getInstance().setFlowType(AppConstants.FlowType.KAACCOUNT);
                Intent intent = new Intent(MUpdateProfile.this, MImageSelectionMainActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The check and its dialogs run here; the photo upload and the account update
                // are network calls, so they run off the main thread.
                if (checkInput()) {
                    showWaitingDialog();
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                userInfo = manager.getUserAccountInfo().clone();

                                // The upload runs only if a photo was picked. Its reply is parsed
                                // as a JSON array, and only the first object is read for "error"
                                // and "uri". A non-zero error leaves the profile URI unchanged
                                // while the name update still goes ahead.
                                if (photoInfo != null) {
                                    String returnUri = api.uploadAccountProfileTask(photoInfo);
                                    JSONObject jsonObject = (JSONObject) new JSONArray(returnUri)
                                            .get(0);
                                    String error = jsonObject.get("error").toString().trim();
                                    if (NO_ERROR.equals(error)) {
                                        String uri = jsonObject.get("uri").toString().trim();
                                        userInfo.setProfileUri(uri);
                                    }
                                }
                                // Names and phone are trimmed; the phone may be empty, since
                                // checkInput only requires the two names.
                                userInfo.setFirstName(etxtFirstName.getText().toString().trim());
                                userInfo.setLastName(etxtLastName.getText().toString().trim());
                                userInfo.setCellPhone(etxtPhone.getText().toString().trim());

                                newInfo = api.updateKAUserAccountInfo(userInfo);
                                // On error 0 the returned account info replaces the manager's copy
                                // and the screen finishes; any other error only dismisses the
                                // dialog and leaves the user here.
                                if (newInfo.getError() == 0) {
                                    dismissWaitingDialog();
                                    manager.setUserAccountInfo(newInfo.getKaUserAccountInfo());
                                    finish();
                                } else {
                                    dismissWaitingDialog();
                                }
                                dismissWaitingDialog();
                            } catch (final Exception e) {

                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissWaitingDialog();
                                        // A failed update (the API then answers null) or a reply
                                        // that does not parse is told as a server error.
                                        (e instanceof WebAPIException ? (WebAPIException) e
                                                : WebAPIException.customError("PROFILE")).handleException(MUpdateProfile.this);
                                    }
                                });
                            }
                        }
                    }).start();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("RESULT_DATA_PHOTO")) {
                photoInfo = (PhotoInfo) data.getSerializableExtra("RESULT_DATA_PHOTO");
                if (photoInfo.getPhotoSource().isFromPhone()) {
                    ImageLoader.getInstance().displayImage("file://" + photoInfo.getPhotoPath(),
                            mPhoto);
                } else {
                    ImageLoader.getInstance().displayImage(photoInfo.getThumbnailUrl(), mPhoto);
                }
            }
        } else {
            // Any other result, including a cancelled pick, clears photoInfo, so Continue then
            // uploads no photo.
            photoInfo = null;
        }

    }

    private void showWaitingDialog() {
        // A new dialog is stored in waitingDialog each time; dismissWaitingDialog closes the most
        // recent one and is a no-op before the first.
        waitingDialog = new WaitingDialog(MUpdateProfile.this, false);
        waitingDialog.initDialog(R.string.Common_please_wait);
        waitingDialog.show(getSupportFragmentManager(), "mWaitingDialog");
    }

    private void dismissWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // the back key is ignored on this screen
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private boolean checkInput() {
        String firstName = etxtFirstName.getText().toString().trim();
        String lastName = etxtLastName.getText().toString().trim();

        // At most one dialog is shown, and the first name takes precedence. For example, with both
        // names empty only the first-name dialog appears and false is returned.
        if ("".equals(firstName)) {
            showErrorDialog(R.string.KMCart_InformationNeeded,
                    getString(R.string.KMCart_CustomerFirstName), 0.7f, 0.3f);
        } else if ("".equals(lastName)) {
            showErrorDialog(R.string.KMCart_InformationNeeded,
                    getString(R.string.KMCart_CustomerLastName), 0.7f, 0.3f);
        }
        if ("".equals(firstName) || "".equals(lastName)) {
            return false;
        }
        return true;

    }

    private void showErrorDialog(int title, String message, float width, float height) {
        GeneralAlertDialogFragment errorDialog = new GeneralAlertDialogFragment(this);
        errorDialog.setTitle(title).setMessage(message)
                .setPositiveButton(R.string.Common_OK, null).setContentAreaSize(width, height);
        errorDialog.show(this.getSupportFragmentManager(), "");
    }
}
