/*
 * Shows a kiosk tutorial as a carousel built from the first config returned for
 * KIOSK_CONNECT_TUTORIAL_CAROUSEL. It also fills a title, a body and an action button from the
 * config entry of the page being selected. onCreate looks up the views, attaches the adapter, then
 * wires the listeners. Each time a page is selected, the config is read again and the text and
 * button are rebuilt for that page. The button either starts image selection in the kiosk flow or
 * opens store selection, depending on the entry's action string. Auto-flipping runs only between
 * onStart and onStop.
 */
package com.ralrilin.kodakmomentslib.activity.kiosktutorial;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.findstore.MDestinationStoreSelectionActivity;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.adapter.mobile.SimpleCarouselAdapter;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfigEntry;
import com.ralrilin.kodakmomentslib.manager.KMConfigManager;
import com.ralrilin.kodakmomentslib.widget.Carousel;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

import java.util.List;

public class MKioskTutorialActivity extends BaseKioskTutorialActivity
{
    private MActionBar vActionBar;
    private TextView vTxtConfigBody;
    private TextView vTxtConfigTitle;
    private Carousel vCarousel;
    private Button vBtnConfigAction;

    /**
     * Stays null when no tutorial config is available, and the carousel is then left without an
     * adapter.
     */
    private SimpleCarouselAdapter mCarouselAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_kiosk_tutorial);

        // Order matters: initData and setEvents dereference the view fields assigned here, so
        // calling them first would throw a NullPointerException.
        initViews();
        initData();
        setEvents();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        if (vCarousel != null)
        {
            // Paired with stopAutoFlip in onStop, so pages flip only while the activity is
            // visible.
            vCarousel.startAutoFlip();
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if (vCarousel != null)
        {
            vCarousel.stopAutoFlip();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (vCarousel != null)
        {
            // Clears the adapter attached in initData when the activity is torn down.
            vCarousel.setAdapter(null);
        }
    }

    private void initViews()
    {
        vActionBar = (MActionBar) findViewById(R.id.actionbar);
        vTxtConfigBody = (TextView) findViewById(R.id.txt_config_body);
        vTxtConfigTitle = (TextView) findViewById(R.id.txt_config_title);
        vCarousel = (Carousel) findViewById(R.id.carousel_kiosk_tutorial);
        vBtnConfigAction = (Button) findViewById(R.id.btn_config_action);
    }

    private void initData()
    {
        // Only the first config in the list is used; a null or empty list skips the adapter setup.
        List<KMConfig> configs = KMConfigManager.getInstance().getConfigs(KMConfig.Property.KIOSK_CONNECT_TUTORIAL_CAROUSEL);
        if (configs != null && configs.size() > 0)
        {
            mCarouselAdapter = new SimpleCarouselAdapter(this, configs.get(0));
            vCarousel.setAdapter(mCarouselAdapter);
        }
    }

    private void setEvents()
    {
        vActionBar.setOnLeftButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        vCarousel.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // The page position is used directly as an index into the first config's entries,
                // so it must be a valid index there.
                List<KMConfig> configs = KMConfigManager.getInstance().getConfigs(KMConfig.Property.KIOSK_CONNECT_TUTORIAL_CAROUSEL);
                if (configs != null && configs.size() > 0)
                {
                    final KMConfigEntry entry = configs.get(0).configData.entries.get(position);
                    vTxtConfigTitle.setText(entry.title);

                    // Each body line is followed by a newline, e.g. ["A", "B"] becomes "A\nB\n"; a
                    // null or empty body gives empty text.
                    StringBuilder body = new StringBuilder();
                    if (entry.body != null && entry.body.size() > 0)
                    {
                        for (String bodyText : entry.body)
                        {
                            body.append(bodyText);
                            body.append("\n");
                        }
                    }
                    vTxtConfigBody.setText(body.toString());

                    vBtnConfigAction.setText(entry.actionText);
                    // The listener is replaced on every page selection, so the button always acts
                    // on the entry captured for the current page.
                    vBtnConfigAction.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Actions are matched case-insensitively; an action matching none of
                            // the three strings makes the click do nothing.
                            if (entry.action.equalsIgnoreCase("wifi-select-picture"))
                            {
                                // The flow type is set on the application before launching, so
                                // image selection runs in the kiosk flow.
                                KM2Application.getInstance().setFlowType(AppConstants.FlowType.KIOSK);
                                Intent intent = new Intent(MKioskTutorialActivity.this, MImageSelectionMainActivity.class);
                                startActivity(intent);
                            }
                            else if (entry.action.equalsIgnoreCase("wifi-store-locator") ||
                                    entry.action.equalsIgnoreCase("wifi-store-finder-workflow"))
                            {
                                Intent intent = new Intent(MKioskTutorialActivity.this, MDestinationStoreSelectionActivity.class);
                                // Both extras are set to true for the store selection screen on
                                // this path.
                                intent.putExtra("isWifiLocator", true);
                                intent.putExtra("isFromKioskTutorial", true);
                                startActivity(intent);
                            }
                        }
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Back simply finishes this activity; the action bar's left button is routed here as well.
        finish();
    }
}
