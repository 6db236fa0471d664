package com.ralrilin.kodakmomentslib.fragment.mobile;

import android.app.Activity;
import android.content.Intent;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.activity.home.BaseHomeActivity;
import com.ralrilin.kodakmomentslib.fragment.BaseHomePageFragment;
import com.ralrilin.kodakmomentslib.util.DeepLinkingHelper;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;

/**
 * The Shop tab of the home screen. Like the other homes it takes over a pending deep link when it
 * comes up, so a link opened from outside the app continues into its flow. The gallery it opens
 * (REQUEST_CODE_GALLERY) hands back the shop action chosen for the picked photos, which runs here.
 */
public class MHomePageFragment extends BaseHomePageFragment {

    @Override
    public void onResume() {
        super.onResume();
        if (KM2Application.getInstance().isFromDeeplink() && new DeepLinkingHelper().startNextActivity(getActivity())) {
            return;
        }
        KMLocalyticsUtil.recordLocalyticsPageView(getActivity(), "Home");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GALLERY && resultCode == Activity.RESULT_OK && data != null
                && data.hasExtra(BaseHomeActivity.INTENT_KEY_GALLERY_ACTION)) {
            mIsNeedPassImageSelction = data.getBooleanExtra("INTENT_KEY_PASS_IMAGE_SELECTION", false);
            doAction(data.getStringExtra(BaseHomeActivity.INTENT_KEY_GALLERY_ACTION), null);
        }
    }
}
