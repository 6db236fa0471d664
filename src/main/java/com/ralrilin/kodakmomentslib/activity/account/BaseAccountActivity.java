/*
 * Runs the account screen shared by its subclasses. A subclass calls initBaseAccountData after
 * setContentView; it finds the views, reads the account state from the KAAccountManager singleton
 * and wires the handlers, in that order because the later steps use the views found first. Sign-in
 * state decides which rows are shown: the logout and keep-private rows when signed in, the
 * login-or-sign-up row otherwise, and it is rechecked on each resume and after logout. The
 * keep-private switch queues a MakeAccountPrivateTask on a private SingleThreadPool, and activity
 * results are passed on to the embedded LinkerFragment.
 */
package com.ralrilin.kodakmomentslib.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.activity.momentsfeed.MSignUpActivity;
import com.ralrilin.kodakmomentslib.bean.LocalCustomerInfo;
import com.ralrilin.kodakmomentslib.fragment.mobile.LinkerFragment;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;
import com.ralrilin.kodakmomentslib.thread.SingleThreadPool;
import com.ralrilin.kodakmomentslib.thread.social.MakeAccountPrivateTask;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;
import com.ralrilin.kodakmomentslib.widget.mobile.SwitchView;

import java.util.HashMap;

public class BaseAccountActivity extends BaseActivity {
    private MActionBar mActionBar;
    private RelativeLayout mRelaLyLoginOrSignUp;
    private LinkerFragment linkerFragment;
    private KAAccountManager kaAccountManager;
    private SingleThreadPool singleThreadPool;
    private SwitchView mSvKeepAccountPrivate;
    private LinearLayout vKeepPrivateContainer;
    private RelativeLayout vLogoutContainer;

    /**
     * One map reused for the keep-private analytics event; each toggle overwrites its single
     * Status key with ON or OFF before sending.
     */
    HashMap<String, String> map = new HashMap<String, String>();

    /**
     * Must run after the subclass sets its content view, since every lookup in initView searches
     * that layout, and initData and setEvent use the views it found.
     */
    public void initBaseAccountData() {
        initView();
        initData();
        setEvent();
    }

    private void initView() {
        mActionBar = (MActionBar) findViewById(R.id.actionbar);
        vKeepPrivateContainer = (LinearLayout) findViewById(R.id.linl_account_keep_private);
        mSvKeepAccountPrivate = (SwitchView) findViewById(R.id.sv_keep_account_private);
        mRelaLyLoginOrSignUp = (RelativeLayout) findViewById(R.id.relaLy_account_login_or_sign_up);
        // Reuses a LinkerFragment the fragment manager already holds, as after re-creation, so a
        // new one is added only when the container has none.
        linkerFragment = (LinkerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_linker);
        if (linkerFragment == null) {
            linkerFragment = new LinkerFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_linker, linkerFragment).commit();
        }
        vLogoutContainer = (RelativeLayout) findViewById(R.id.relative_account_logout_container);
    }

    private void initData() {
        singleThreadPool = new SingleThreadPool();
        kaAccountManager = KAAccountManager.getInstance();
        // With no account info the switch keeps its layout default state.
        if (kaAccountManager.getUserAccountInfo() != null) {
            // Initialize the toggle state
            mSvKeepAccountPrivate.toggleSwitch(kaAccountManager.getUserAccountInfo().isMomentsFeedIsPrivate());
        }
        // If the user have logged in otherwise show log in or sign up
        updateSignInStatus();

    }

    /**
     * Signed in shows the logout and keep-private rows and hides login-or-sign-up, and signed out
     * does the reverse. It reads kaAccountManager, which initData sets, so onResume needs
     * initBaseAccountData to have run in onCreate.
     */
    private void updateSignInStatus() {
        if (kaAccountManager.hasSignedIn()) {
            vLogoutContainer.setVisibility(View.VISIBLE);
            vKeepPrivateContainer.setVisibility(View.VISIBLE);
            mRelaLyLoginOrSignUp.setVisibility(View.GONE);
        } else {
            vLogoutContainer.setVisibility(View.GONE);
            vKeepPrivateContainer.setVisibility(View.GONE);
            mRelaLyLoginOrSignUp.setVisibility(View.VISIBLE);
        }
    }

    public void setEvent() {
        mActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mRelaLyLoginOrSignUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // go to sign up activity
                Intent intent = new Intent(BaseAccountActivity.this, MSignUpActivity.class);
                startActivity(intent);
                KMLocalyticsUtil.recordLocalyticsEvents(BaseAccountActivity.this, "Sign Up");
            }
        });

        // clear saved data of cus info when clicking the log out button
        vLogoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out before the refresh below makes hasSignedIn report signed out, so the
                // login-or-sign-up row comes back.
                kaAccountManager.logout();
                // clear the Customer address in preference
                LocalCustomerInfo customerInfo = new LocalCustomerInfo(BaseAccountActivity.this);
                customerInfo.clearCusInfo(BaseAccountActivity.this);

                // Update sign in status
                updateSignInStatus();
                KMLocalyticsUtil.recordLocalyticsEvents(BaseAccountActivity.this, "Logout");
                // Returns RESULT_OK to an activity that started this one for a result, once a
                // logout has happened.
                setResult(RESULT_OK);
            }
        });

        mSvKeepAccountPrivate.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

            @Override
            public void toggleToOn(View view) {
                // The switch is set to the new state before the update is queued; the task gets
                // true to make the account private.
                mSvKeepAccountPrivate.toggleSwitch(true);
                singleThreadPool.addHighPriorityTask(new MakeAccountPrivateTask(BaseAccountActivity.this, true));
                map.put("Status", "ON");
                KMLocalyticsUtil.recordLocalyticsEvents(BaseAccountActivity.this, "Keep Account Private", map);
            }

            @Override
            public void toggleToOff(View view) {
                mSvKeepAccountPrivate.toggleSwitch(false);
                // Mirrors toggleToOn with false, so the task clears the private setting and the
                // event records OFF.
                singleThreadPool.addHighPriorityTask(new MakeAccountPrivateTask(BaseAccountActivity.this, false));
                map.put("Status", "OFF");
                KMLocalyticsUtil.recordLocalyticsEvents(BaseAccountActivity.this, "Keep Account Private", map);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on so the LinkerFragment gets the results of activities it launched through this
        // host.
        linkerFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the user have logged in otherwise show log in or sign up
        updateSignInStatus();
    }
}
