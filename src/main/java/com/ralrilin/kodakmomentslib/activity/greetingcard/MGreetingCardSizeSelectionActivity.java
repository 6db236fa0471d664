/*
 * Shows card sizes for the chosen theme as a single pager tab, chosen by the cart's delivery mode.
 * initData goes through the design categories held by the manager and collects every delivery
 * option that some catalog product supports, kept as parallel lists of option ids and titles. It
 * then adds one GreetingCardSizeSelectorFragment tab, for "ship-to-home" or for "in-store".
 * getGCCategories and getSelectedProIdentifier are public and work per option; getGCCategories
 * takes the fragment so it can set a flag on it. Every product lookup scans all of the app's
 * catalogs.
 */
package com.ralrilin.kodakmomentslib.activity.greetingcard;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.adapter.mobile.FragmentGreetingCardAdapter;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCCategory;
import com.ralrilin.kodakmomentslib.culumus.bean.project.ProductDescription;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.Catalog;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.fragment.mobile.GreetingCardSizeSelectorFragment;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 卡片尺寸选择界面，按当前配送方式显示对应的尺寸标签
 */
public class MGreetingCardSizeSelectionActivity extends BaseGreetingCardSizeSelectionActivity {
	private ViewPager vViewPager;
	public static final String THEME_NAME = "theme_name";
	/**
	 * Parallel lists filled by baseOnDeliveryCategory: tagIdList[i] is a distinct delivery option
	 * id and titleList[i] is its display title, in the order first seen.
	 */
	public ArrayList<String> titleList = new ArrayList<String>();
	public ArrayList<String> tagIdList = new ArrayList<String>();
	public String themeName = "";
	/**
	 * Bundle keys for the tab's arguments: the option's index in tagIdList, its title and its
	 * delivery option id.
	 */
	public static final String currnetFragmentPosition = "currnetFragmentPosition";//当前位置
	public static final String currnetFragmentTitle = "currnetFragmentTitle";
	public static final String currentFragmentDeliveryOptions = "currentFragmentDeliveryOptions";
	public HashMap<String,List<GCCategory>> deliveryData = new HashMap<String,List<GCCategory>>();
	/**
	 * Categories that have at least one product found in the catalogs; a category is added once
	 * per such product, so it can appear more than once.
	 */
	private List<GCCategory> availableCategories;
	public FragmentGreetingCardAdapter mTabAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_m_greetingcard_size_selection);
		getViews();
		initData();
		setEvents();
	}
	@Override
	protected void onResume(){
		super.onResume();
		KMLocalyticsUtil.recordLocalyticsPageView(this,"Card size select");
	}
	@Override
	public void setEvents() {
		super.setEvents();
	};
	@Override
	public void getViews(){
		super.getViews();
		vViewPager = (ViewPager)findViewById(R.id.viewpager_cardselection);
	};
	@Override
	public void initData() {
		super.initData();
		// Read from the same extra that the base class keeps in dispalyStr.
		themeName = getIntent().getStringExtra(THEME_NAME);
		baseOnDeliveryCategory();//求出当前主题对应的配送方式列表
		mTabAdapter = new FragmentGreetingCardAdapter(this, null);
		// At most one tab is added, the one for the cart's delivery mode. If that option is not in
		// tagIdList, for example ship-to-home when only "in-store" was found, no tab is added and
		// the pager stays empty.
		if (ShoppingCartManager.getInstance().isShipToHome) {
			if (mTabAdapter.getCount() == 0) {
				int indext = tagIdList.indexOf("ship-to-home");
				if (indext > -1) {
					Bundle bundle = new Bundle();
					// The stored position is the option's index in tagIdList, not the tab's
					// position, which is 0 because this is the only tab.
					bundle.putInt(currnetFragmentPosition, indext);
					bundle.putString(currnetFragmentTitle, titleList.get(indext));
					bundle.putString(currentFragmentDeliveryOptions, tagIdList.get(indext));
					mTabAdapter.addFragmentTabs(GreetingCardSizeSelectorFragment.class, titleList.get(indext), bundle);
				}
			}
		} else {
			if (mTabAdapter.getCount() == 0) {
				int indext = tagIdList.indexOf("in-store");
				if (indext > -1) {
					Bundle bundle = new Bundle();
					bundle.putInt(currnetFragmentPosition, indext);
					bundle.putString(currnetFragmentTitle, titleList.get(indext));
					bundle.putString(currentFragmentDeliveryOptions, tagIdList.get(indext));
					mTabAdapter.addFragmentTabs(GreetingCardSizeSelectorFragment.class, titleList.get(indext), bundle);
				}
			}
		}

		vViewPager.setAdapter(mTabAdapter);
	};
	/**
	 * 求出availableCategories 表示当前主题支持的所有分类，
	 * 以及对应的配送方式(tagIdList)和标题(titleList)
	 */
	private void baseOnDeliveryCategory() {
		// Example: category X with products p1 (in-store) and p2 (ship-to-home), plus category Y
		// with p3 (in-store), gives availableCategories [X, X, Y], tagIdList ["in-store",
		// "ship-to-home"] and, as titles, the delivery text of p1 and of p2.
		availableCategories = new ArrayList<GCCategory>();
		for(GCCategory gcc :designGCCategorys){
			for(String proIdentifier : gcc.productIdentifiers){
				ProductDescription des = getProductDescription(proIdentifier);
				if(des != null){
					availableCategories.add(gcc);
					String opt = des.getDeliveryOptions();
					String delivery = des.getDelivery();
					if(!tagIdList.contains(opt)){//有就不添加
						tagIdList.add(opt);
						titleList.add(delivery);
					}
				}
			}
		}
	}
	/**
	 * Scans every catalog's entries in order and returns the first product description whose id
	 * exactly equals the identifier, or null when none matches; callers run this once per product
	 * identifier, so the cost grows with catalog size.
	 */
	private ProductDescription getProductDescription(String proIdentifier) {
		List<Catalog> catalogs = KM2Application.getInstance().getCatalogs();
		ProductDescription proDescription = null;
		for(Catalog cag : catalogs){
			for(RssEntry entry : cag.rssEntries){
				if(entry.proDescription.id.equals(proIdentifier)){
					return entry.proDescription;
				}
			}
		}
		return proDescription;
	}
	/**
	 * Returns each available category that offers opt, once only, and records that category's
	 * quantity step for opt. A product matches when its delivery options string contains opt as a
	 * substring, and only the first matching product in a category counts. The value -1 means no
	 * step has been seen yet; if a later category's step differs from the first one, the
	 * fragment's isQuantityIncrementChange flag is set to true and is never cleared here. For
	 * example, steps 1, 1, 5 set the flag at the third category, and steps 2, 2 leave it alone.
	 */
	public List<GCCategory> getGCCategories(String opt,GreetingCardSizeSelectorFragment greetingCardSizeSelectorFragment) {
		List<GCCategory> catetory = new ArrayList<GCCategory>();
		int cacheQuantityIncrement = -1;
		for(GCCategory gcc :availableCategories){
			// Skips repeats, since availableCategories can hold the same category more than once.
			if(!catetory.contains(gcc)){
				for(String proIdentifier : gcc.productIdentifiers){
					ProductDescription des = getProductDescription(proIdentifier);
					if(des != null && des.getDeliveryOptions().contains(opt)){
						int quantityIncrement = des.getQuantityIncrement();
						// Writes into the category object's own map, keyed by option, so the step
						// stays after this call returns.
						gcc.quantityIncrement.put(opt, quantityIncrement);
						if(cacheQuantityIncrement == -1){
							cacheQuantityIncrement = quantityIncrement;
						}else if(cacheQuantityIncrement != quantityIncrement){
							greetingCardSizeSelectorFragment.isQuantityIncrementChange = true;
						}
						Log.e("cardsize", opt +quantityIncrement);
						catetory.add(gcc);
						break;
					}
				}
			}
		}
		return catetory;
	}
	/**
	 * Returns the first product identifier in the category whose delivery options exactly equal
	 * opt, unlike the substring test in getGCCategories; it returns an empty string when none
	 * matches.
	 */
	public String getSelectedProIdentifier(GCCategory categroy,String opt) {
		String identifier = "";
		for(String proIdentifier:categroy.productIdentifiers){
			ProductDescription des = getProductDescription(proIdentifier);
			if(des != null && des.getDeliveryOptions().equals(opt)){
				identifier = proIdentifier;
				break;
			}
		}
		return identifier;
	}

	

}
