package com.ralrilin.kodakmomentslib.activity.appintro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.AppManager;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.countryselection.MCountrySelectionActivity;
import com.ralrilin.kodakmomentslib.activity.eulaprivacy.MEulaPrivacyActivity;
import com.ralrilin.kodakmomentslib.activity.home.BaseMainActivity;
import com.ralrilin.kodakmomentslib.activity.home.MMainActivity;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.activity.printhubsizeselection.MPrintHubSizeSelectionActivity;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.GalleryManager;
import com.ralrilin.kodakmomentslib.manager.KioskManager;
import com.ralrilin.kodakmomentslib.manager.PrintHubManager;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;

/**
 * The intro screen of the phone: welcome pages while the base class finds the country and loads
 * the shop's data, then the EULA (first run or out of date), the country choice (when the shop
 * does not serve the country found) and the home screen.
 */
public class MAppIntroActivity extends BaseAppIntroActivity {
    private static final int REQUEST_CODE_EULA = 1;
    private static final int REQUEST_CODE_COUNTRY = 2;
    /** MCountrySelectionActivity's result once the chosen country's data is loaded. */
    private static final int RESULT_COUNTRY_LOADED = 16;

    private View vWaiting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_app_intro);
        vWaiting = findViewById(R.id.lineLy_intro_waiting);
        ((ViewPager) findViewById(R.id.vp_intro_welcome)).setAdapter(new WelcomeAdapter());
    }

    @Override
    protected void getDataCompleted() {
        if (mEulaAccepted) {
            goHome();
        } else {
            showEulaDialog();
        }
    }

    /**
     * With the EULA accepted the home opens anyway (it shows the error and the offline menu);
     * a first run needs the server, so the error is shown with a retry.
     */
    @Override
    public void onInitialDataFailed(WebAPIException e) {
        super.onInitialDataFailed(e);
        if (mEulaAccepted) {
            goHome();
        } else {
            showErrorDialog(e);
        }
    }

    private void goHome() {
        // a pending deep link is taken over by the Shop tab, so the home opens on it
        if (KM2Application.getInstance().isFromDeeplink()) {
            KM2Application.getInstance().setHomeIndex(KM2Application.HomeIndex.Shop);
        }
        Intent intent = new Intent(this, MMainActivity.class);
        if (mInitialDataTaskFailedException != null) {
            intent.putExtra(BaseMainActivity.INTENT_KEY_EXCEPTION_FROM_START, mInitialDataTaskFailedException);
        }
        startActivity(intent);
        finish();
    }

    /** The home goes below the flow, so back from the flow lands on the home. */
    private void goHomeThenTo(Class<?> flowActivity) {
        startActivity(new Intent(this, MMainActivity.class));
        startActivity(new Intent(this, flowActivity));
        finish();
    }

    @Override
    protected void goToPrintHub() {
        PrintHubManager.getInstance().isStartFromBootScreen = true;
        KM2Application.getInstance().setFlowType(AppConstants.FlowType.PRINT_HUB);
        goHomeThenTo(MPrintHubSizeSelectionActivity.class);
    }

    @Override
    protected void goToKiosk(boolean fromBootScreen) {
        KioskManager.getInstance().isStartFromBootScreen = fromBootScreen;
        KM2Application.getInstance().setFlowType(AppConstants.FlowType.KIOSK);
        goHomeThenTo(MImageSelectionMainActivity.class);
    }

    @Override
    protected void goToGallery() {
        GalleryManager.getInstance().isStartFromBootScreen = true;
        KM2Application.getInstance().setFlowType(AppConstants.FlowType.GALLERY);
        goHomeThenTo(MImageSelectionMainActivity.class);
    }

    @Override
    protected void showWaitingUI() {
        vWaiting.setVisibility(View.VISIBLE);
    }

    @Override
    protected void dismissWaitingUI() {
        vWaiting.setVisibility(View.GONE);
    }

    /** The error in the code's own words; OK loads again. */
    @Override
    protected void showErrorDialog(WebAPIException e) {
        e.handleException(this, new BaseGeneralAlertDialogFragment.OnClickListener() {
            @Override
            public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
                runInitialDataTaskGroup(true);
            }
        });
    }

    @Override
    protected void showCountrySelectionDialog() {
        new GeneralAlertDialogFragment(this, false).setTitle(R.string.intro_country_title)
                .setMessage(R.string.intro_country_message)
                .setPositiveButton(R.string.Common_OK, new BaseGeneralAlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(BaseGeneralAlertDialogFragment dialogFragment, View v) {
                        startActivityForResult(new Intent(MAppIntroActivity.this, MCountrySelectionActivity.class), REQUEST_CODE_COUNTRY);
                    }
                }).show(getSupportFragmentManager(), "country");
    }

    @Override
    protected void showEulaDialog() {
        startActivityForResult(new Intent(this, MEulaPrivacyActivity.class), REQUEST_CODE_EULA);
    }

    /** A declined EULA ends the app; a country without loaded data is asked for again. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_EULA) {
            if (resultCode == RESULT_OK) {
                mEulaAccepted = true;
                goHome();
            } else {
                AppManager.getInstance().exitApp();
            }
        } else if (requestCode == REQUEST_CODE_COUNTRY) {
            if (resultCode == RESULT_COUNTRY_LOADED) {
                onInitialDataSucceed();
            } else {
                showCountrySelectionDialog();
            }
        }
    }

    /** The welcome pages. */
    private class WelcomeAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mDefaultImgs.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView page = new ImageView(MAppIntroActivity.this);
            page.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            page.setImageResource(mDefaultImgs[position]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
