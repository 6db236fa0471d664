/*
 * Hosts the moment-composing screen. The style content fragment is placed in fragment_layout, and
 * the action bar's right button starts a CreateMomentTask. The left button and the back key both
 * open a start-over dialog. Yes calls SocialMomentManager.startOver and closes the screen, No
 * keeps it open, and both answers record a "Discard moment" event.
 */
package com.ralrilin.kodakmomentslib.activity.momentsfeed;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.fragment.mobile.social.CreateYourMomentStyleFrameLayoutContent;
import com.ralrilin.kodakmomentslib.manager.KAAccountManager;
import com.ralrilin.kodakmomentslib.manager.SocialMomentManager;
import com.ralrilin.kodakmomentslib.thread.social.CreateMomentTask;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

import java.util.HashMap;

public class MomentCreateYourMomentActivity extends BaseActivity {

    protected MActionBar mActionBar;

    protected SocialMomentManager socialMomentManager;
    protected KAAccountManager kaAccountManager;
    /**
     * Reused for every answer; each put writes the same "Anwser" key, so the map holds one entry,
     * the latest answer.
     */
    private HashMap<String, String> map = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moment_create_your_moment);
        findView();
        initData();
        // setEvevt uses mActionBar, so findView must run first.
        setEvevt();
    }

    protected void findView() {
        mActionBar = (MActionBar) findViewById(R.id.moment_edit_actionbar);

    }

    protected void initData() {
        socialMomentManager = SocialMomentManager.getInstance(this);
        kaAccountManager = KAAccountManager.getInstance();
        mActionBar.setRightButtonTextColor(R.color.white_70alpha);

    }

    protected void setEvevt() {
        mActionBar.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is created on each tap; it receives this activity.
                CreateMomentTask task = new CreateMomentTask(MomentCreateYourMomentActivity.this);
                task.execute();
            }
        });

        mActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back only closes the screen through the Yes
        // button.
        GeneralAlertDialogFragment startOverDialog = new GeneralAlertDialogFragment(this);
        startOverDialog.setmTitleStyle(R.style.PauseDialog);
        startOverDialog.setTitle(R.string.moment_create_your_moment_startover_title);
        startOverDialog.setMessage(R.string.moment_create_your_moment_startover_content);
        startOverDialog.setPositiveButton(R.string.Common_Yes, new BaseGeneralAlertDialogFragment.OnClickListener() {
            @Override
            public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
                // startOver runs before finish.
                socialMomentManager.startOver();
                finish();
                map.put("Anwser", "yes");
                KMLocalyticsUtil.recordLocalyticsEvents(MomentCreateYourMomentActivity.this, "Discard moment", map);

            }
        });
        startOverDialog.setNegativeButton(R.string.Common_No, new BaseGeneralAlertDialogFragment.OnClickListener() {
            @Override
            public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
                map.put("Anwser", "no");
                KMLocalyticsUtil.recordLocalyticsEvents(MomentCreateYourMomentActivity.this, "Discard moment", map);
            }
        });
        startOverDialog.show(getSupportFragmentManager(), "create moment start over");

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initTheme();
    }

    protected void initTheme() {
        // Runs on every resume, so each return to the screen replaces the contents of
        // fragment_layout with a new fragment instance.
        CreateYourMomentStyleFrameLayoutContent baseCreateYourMomentStyle = new CreateYourMomentStyleFrameLayoutContent();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_layout, baseCreateYourMomentStyle).commit();
    }
}
