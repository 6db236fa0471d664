/*
 * Shows a tutorial carousel built from the first config returned for the print hub tutorial
 * carousel property, with title and body text that follow the selected page. onCreate inflates the
 * layout, then finds views, binds the adapter and wires listeners, in that order. onStart and
 * onStop start and stop the carousel's automatic flipping, and onDestroy detaches the adapter. The
 * action bar's left button and system back both finish the activity.
 */
package com.ralrilin.kodakmomentslib.activity.printhubtutorial;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.adapter.mobile.SimpleCarouselAdapter;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfigEntry;
import com.ralrilin.kodakmomentslib.manager.KMConfigManager;
import com.ralrilin.kodakmomentslib.widget.Carousel;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

import java.util.List;

/**
 * PrintHubTutorial Activity.
 */
public class MPrintHubTutorialActivity extends BasePrintHubTutorialActivity {
    private SimpleCarouselAdapter mCarouselAdapter;

    private MActionBar vActionBar;
    private TextView vTxtConfigTitle;
    private TextView vTxtConfigBody;
    private Carousel vCarousel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_print_hub_tutorial);
        // initViews must run first, because initData and setEvents use vCarousel and vActionBar
        // without null checks.
        initViews();
        initData();
        setEvents();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (vCarousel != null)
            vCarousel.startAutoFlip();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (vCarousel != null)
            vCarousel.stopAutoFlip();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (vCarousel != null) {
            // Detaches from the carousel the adapter that was constructed with this activity.
            vCarousel.setAdapter(null);
        }
    }

    private void initViews() {
        vActionBar = (MActionBar) findViewById(R.id.actionbar);
        vTxtConfigBody = (TextView) findViewById(R.id.txt_config_body);
        vTxtConfigTitle = (TextView) findViewById(R.id.txt_config_title);
        vCarousel = (Carousel) findViewById(R.id.carousel_print_hub_tutorial);
    }

    private void initData() {
        List<KMConfig> lstCarouselConfig = KMConfigManager.getInstance().getConfigs(KMConfig.Property.PRINT_HUB_TUTORIAL_CAROUSEL);

        // Only the first config is used; if the list is null or empty, no adapter is set.
        if (lstCarouselConfig != null && lstCarouselConfig.size() > 0) {
            mCarouselAdapter = new SimpleCarouselAdapter(MPrintHubTutorialActivity.this, lstCarouselConfig.get(0));
            vCarousel.setAdapter(mCarouselAdapter);
        }
    }

    private void setEvents() {
        vActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        vCarousel.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The config list is fetched again on each page change; position indexes the
                // entries of the first config.
                List<KMConfig> lstCarouselConfig = KMConfigManager.getInstance().getConfigs(KMConfig.Property.PRINT_HUB_TUTORIAL_CAROUSEL);

                if (lstCarouselConfig != null && lstCarouselConfig.size() > 0) {
                    KMConfigEntry entry = lstCarouselConfig.get(0).configData.entries.get(position);
                    vTxtConfigTitle.setText(entry.title);

                    // Body lines are joined with no separator, so ["Tap here.", "Then print."]
                    // becomes "Tap here.Then print."; a null or empty body gives an empty string.
                    StringBuilder sb = new StringBuilder();
                    if (entry.body != null && entry.body.size() > 0) {
                        for (String line : entry.body)
                            sb.append(line);
                    }

                    vTxtConfigBody.setText(sb.toString());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishing directly means the left action bar button, which calls this method, also just
        // closes the screen.
        finish();
    }
}
