/*
 * Builds a tabbed pager of greeting card theme categories: getViews looks up the action bar, pager
 * and tab indicator, then initData fills a FragmentGreetingCardAdapter with one
 * GreetingCardThemeFragment tab per category held by the GreetingCardManager singleton, binds the
 * pager and indicator, and setEvents wires the back button and page tracking. dealSkip hands a
 * category list to the same manager and opens MGreetingCardSelectionActivity, passing only the
 * search starter's name in the Intent.
 */
package com.ralrilin.kodakmomentslib.activity.greetingcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.adapter.mobile.FragmentGreetingCardAdapter;
import com.ralrilin.kodakmomentslib.bean.items.GreetingCardItem;
import com.ralrilin.kodakmomentslib.culumus.bean.content.SearchStarter;
import com.ralrilin.kodakmomentslib.culumus.bean.content.SearchStarterCategory;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCCategory;
import com.ralrilin.kodakmomentslib.fragment.mobile.GreetingCardThemeFragment;
import com.ralrilin.kodakmomentslib.manager.GreetingCardManager;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.widget.TabPageIndicator;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

import java.util.List;

/**
 * Greeting Card theme selection page Activity.
 * */
public class MGreetingCardThemeSelectionActivity extends BaseGreetingCardThemeSelectionActivity {
    /*Current page title position*/
    private int titlePosition = 0;

    /**
     * Filled by getViews; the fields below stay null until onCreate has run it.
     */
    private MActionBar vActionBar;
    private ViewPager vViewPager;
    private TabPageIndicator vTabPageIndicator;
    private Context mContext;

    private ImageView redBackGround;

    private FragmentGreetingCardAdapter mTabAdapter;
    private GreetingCardManager manager;
    private GreetingCardItem currentGreetingCardItem;
    private Bitmap thumb;

    SearchStarterCategory ssc;
    Bundle mbundle;
    private SearchStarter ss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_greetingcard_theme_selection);
        // getViews must run first because initData dereferences vViewPager and vTabPageIndicator,
        // and setEvents attaches listeners to views found here.
        getViews();
        initData();
        setEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the card selection screen records another page
        // view.
        KMLocalyticsUtil.recordLocalyticsPageView(this, "Card category");
    }

    protected void getViews() {
        vActionBar = (MActionBar) findViewById(R.id.card_title_bar);
        vViewPager = (ViewPager) findViewById(R.id.viewpager_cardselection);
        vTabPageIndicator = (TabPageIndicator) findViewById(R.id.tab_cardselection_indicator);
        redBackGround = (ImageView) findViewById(R.id.gradient_card_layer);

    }


    /**
     * Opens the card selection page for the given search starter and categories
     * */
    public void dealSkip(SearchStarter ss,List<GCCategory> result){
        Intent mIntent = new Intent(this, MGreetingCardSelectionActivity.class);
        Bundle bundle = new Bundle();
        // Only the starter name travels in the Intent extras, under the key "SSName"; ss must not
        // be null or this line throws.
        bundle.putString("SSName", ss.name);
        Log.e("devlog", "result:" + result);
        // The category list is passed through the shared manager singleton, so it must be stored
        // before the next activity starts and reads it.
        manager.setGccList(result);
        mIntent.putExtras(bundle);
        startActivity(mIntent);
    }

    protected void initData() {
        manager = GreetingCardManager.getInstance();
        // Tabs are added only when the adapter reports none, so categories are never appended to
        // tabs it already holds.
        mTabAdapter = new FragmentGreetingCardAdapter(this, null);
        if(mTabAdapter.getCount()==0){
            // Adds one tab per category in list order, titled with the category name; for three
            // categories, tab 1 receives category 1 under "themedata". An empty list leaves the
            // pager with no tabs.
            for(int i =0;i<manager.getsSCategoryList().size();i++){
                ssc = manager.getsSCategoryList().get(i);
                // A fresh Bundle for each tab keeps every fragment's "themedata" entry tied to its
                // own category.
                mbundle = new Bundle();
                mbundle.putSerializable("themedata", ssc);
                mTabAdapter.addFragmentTabs(GreetingCardThemeFragment.class, manager.getsSCategoryList().get(i).name,mbundle);
            }
        }
        vViewPager.setAdapter(mTabAdapter);
        // The indicator is bound only after the pager has its adapter, so it can read the tab
        // titles.
        vTabPageIndicator.setViewPager(vViewPager);
        vTabPageIndicator.setIndicatorColor(R.color.dark_grey);

    }

    protected void setEvents() {

        vActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The page listener goes on the indicator rather than the pager; titlePosition keeps the
        // index of the last selected tab.
        vTabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                Log.e("onPageSelected", position+"onPageSelected");
                titlePosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("onPageScrolled", position +positionOffset+positionOffsetPixels+"onPageScrolled");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("onPageScrollStateChanged", state+"onPageScrollStateChanged");
            }
        });
    }





}
