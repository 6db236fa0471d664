package com.ralrilin.kodakmomentslib.fragment.mobile;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.fragment.BaseHomePageFragment;
import com.ralrilin.kodakmomentslib.util.DeepLinkingHelper;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;

/**
 * The Shop tab of the home screen. Like the other homes it takes over a pending deep link when it
 * comes up, so a link opened from outside the app continues into its flow.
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
}
