/*
 * Shows photo gift themes as swipeable tabs. onCreate inflates the layout, then runs getViews,
 * initData and setEvents in that order: initData needs the pager and indicator that getViews
 * finds, and setEvents needs the action bar and indicator. initData reads the first gift category
 * from the GiftManager singleton and filters its entries by the cart's delivery mode. It then adds
 * one GiftThemeFragment tab for each entry that still has gifts. The tab indicator follows the
 * pager, and its page listener records the selected tab in titlePosition.
 */
package com.ralrilin.kodakmomentslib.activity.gift;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.adapter.mobile.FragmentGiftAdapter;
import com.ralrilin.kodakmomentslib.culumus.bean.content.SearchStarter;
import com.ralrilin.kodakmomentslib.culumus.bean.gift.GiftCategory;
import com.ralrilin.kodakmomentslib.culumus.bean.gift.GiftConfigEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCCategory;
import com.ralrilin.kodakmomentslib.fragment.mobile.GiftThemeFragment;
import com.ralrilin.kodakmomentslib.manager.GiftManager;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.util.DataUtil;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.widget.TabPageIndicator;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

import java.util.List;

public class MGiftThemeSelectionActivity extends BaseGiftThemeSelectionActivity {
    private ViewPager vViewPager;/**{@link GiftThemeFragment}的容器*/
    private TabPageIndicator vTabPageIndicator;/**适配class的自带滚动信号灯*/
    private ImageView redBackGround;
    private FragmentGiftAdapter mTabAdapter;
    private MActionBar vActionBar;
    /**
     * Index of the tab selected most recently, set by onPageSelected; it starts at the first tab.
     */
    private int titlePosition = 0;

	private GiftManager manager;
	/**
	 * Scratch fields reused on each pass of the loop in initData; after the loop giftEntry holds
	 * the last entry examined, whether or not it became a tab.
	 */
	GiftConfigEntry giftEntry;
	Bundle mbundle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_gift_theme_selection);
        getViews();
        initData();
        setEvents();
        
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Records a page view on every resume, so coming back from another screen counts again.
        KMLocalyticsUtil.recordLocalyticsPageView(this,"Photo gifts ribbon");
    }
    protected void getViews(){
        vActionBar = (MActionBar) findViewById(R.id.gift_title_bar);
        vViewPager = (ViewPager)findViewById(R.id.viewpager_giftselection);
        vTabPageIndicator = (TabPageIndicator)findViewById(R.id.tab_giftselection_indicator);
        redBackGround = (ImageView) findViewById(R.id.gradient_gift_layer);
    }

    
    public void dealSkip(SearchStarter ss,List<GCCategory> result){
    }
    
	protected void initData(){
        manager = GiftManager.getInstance();
        // Nothing is built unless both the manager and its category list exist, and then the pager
        // gets no adapter; the list is assumed non-empty, since element 0 is read without a check.
        if(manager != null && manager.getmGiftCategoryList() != null){
            // Only the config entries of the first category are used; DataUtil gets them with the
            // cart's ship-to-home flag and the gift product list, and its result is the list of
            // entries turned into tabs.
            List<GiftConfigEntry> entrys = DataUtil.GiftsFilterDataAccordingToDelivery(((GiftCategory) manager.getmGiftCategoryList().get(0)).configData.entries,
                    ShoppingCartManager.getInstance().isShipToHome,manager.getGiftProducts());
            mTabAdapter = new FragmentGiftAdapter(this,null);
            if(mTabAdapter.getCount() == 0){
                for(int i = 0 ; i < entrys.size() ; i ++){
                	giftEntry = entrys.get(i);
        	        // An entry becomes a tab only if at least one gift is left after removed gifts
        	        // are filtered out; for entries A, B, C where B has none left, the tabs are A
        	        // at position 0 and C at position 1.
        	        if(manager.filterOutRemovedGifts(giftEntry).size()>0)
        	        {
        	        	 // A new bundle per tab keeps each tab's arguments limited to its own
        	        	 // entry under the "themedata" key; the entry must be Serializable to go
        	        	 // into it.
        	        	 mbundle = new Bundle();
                         mbundle.putSerializable("themedata", giftEntry);
                         mTabAdapter.addFragmentTabs(GiftThemeFragment.class,entrys.get(i).title,mbundle);
        	        }
                }       
            }
            vViewPager.setAdapter(mTabAdapter);
            vTabPageIndicator.setViewPager(vViewPager);
            vTabPageIndicator.setIndicatorColor(R.color.dark_grey);
        }
    }
    protected void setEvents() {

    	vActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action bar's left button acts like the system Back button.
                MGiftThemeSelectionActivity.this.onBackPressed();
            }
        });
        // Page changes are observed through the indicator, not the pager; only onPageSelected
        // changes state, and the other two callbacks only log.
        vTabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("onPageScrollStateChanged", state + "onPageScrollStateChanged");

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            	Log.e("onPageScrolled", position +positionOffset+ positionOffsetPixels+"onPageScrolled");

            }

            @Override
            public void onPageSelected(int position) {
            	Log.e("onPageSelected", position+"onPageSelected");
                titlePosition = position;
            }

        });
    }




}
