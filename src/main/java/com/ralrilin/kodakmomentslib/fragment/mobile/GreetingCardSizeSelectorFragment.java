/*
 * Lists the card formats offered for one delivery option and shows that option's marketing lines
 * from the app config. Tapping a format starts creation of a card. The host must be an
 * MGreetingCardSizeSelectionActivity, which supplies the theme name, the list of delivery tags and
 * the categories for a tag. All setup happens in initData, which onCreateView calls only after
 * finding the views it writes to. The chosen category's quantity increment is stored on
 * GreetingCardManager before a GCCreateCardTask is run for it.
 */
package com.ralrilin.kodakmomentslib.fragment.mobile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.greetingcard.MGreetingCardSizeSelectionActivity;
import com.ralrilin.kodakmomentslib.adapter.mobile.CardsFormatSelectionAdapter;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfigEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCCategory;
import com.ralrilin.kodakmomentslib.manager.GreetingCardManager;
import com.ralrilin.kodakmomentslib.manager.KMConfigManager;
import com.ralrilin.kodakmomentslib.thread.greetingcard.GCCreateCardTask;

import java.util.ArrayList;
import java.util.List;

public class GreetingCardSizeSelectorFragment extends Fragment {

	private ListView vList;
	private CardsFormatSelectionAdapter adapter;
	private GreetingCardManager manager;
	private TextView vTvSubTitle;
	private TextView vTvConfig1;
	private TextView vTvConfig2;
	private TextView vTvConfig3;
	private List<GCCategory> currentGcCategoryList = new ArrayList<GCCategory>();
	private List<GCCategory> designGCCategorys;
	private int maxSize;

	private Bundle bundle;
	private String themeName;
	private List<KMConfig> mConfigs;
	private String title;
	private int fragmentPosition;
	private String tagId;
	private GCCategory selectedGcc;
	private MGreetingCardSizeSelectionActivity mActivity;
	/**
	 * When set to true before the view is created, initData leaves the set-size text untouched.
	 */
	public boolean isQuantityIncrementChange=false;

	@Nullable
	@Override
	public View getView() {
		return super.getView();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	private void initData() {
		mActivity = (MGreetingCardSizeSelectionActivity) getActivity();
		themeName = mActivity.themeName;
		bundle = getArguments();
		// The keys must match the argument names exactly as spelled. The position indexes the
		// activity's tagIdList, and the Integer cast fails if that value is missing.
		fragmentPosition = (Integer) bundle.get("currnetFragmentPosition");
		title = (String) bundle.get("currnetFragmentTitle");
		tagId = (String) bundle.get("currentFragmentDeliveryOptions");
		manager = GreetingCardManager.getInstance();

		vTvSubTitle.setText(themeName);
		// Passes this fragment along with the tag; the returned list can be null or empty, which
		// later code checks for.
		currentGcCategoryList = mActivity.getGCCategories(tagId, this);
		//set the quantity max value
		if (!isQuantityIncrementChange) {
			// Runs only when there is at least one category. The first category's increment for tagId becomes the
			// set size; for example, 4 fills the text "only available in sets" with 4.
			if (mActivity.tagIdList.get(fragmentPosition).equalsIgnoreCase("ship-to-home")
					&& currentGcCategoryList != null && !currentGcCategoryList.isEmpty()) {
				maxSize = currentGcCategoryList.get(0).quantityIncrement.get(tagId);
				vTvConfig3.setText(getActivity().getString(R.string.only_available_in_sets, maxSize));
			}
		}
		//hide config3 for in-store delivery
		if (mActivity.tagIdList.get(fragmentPosition).equalsIgnoreCase("in-store")) {
			// INVISIBLE rather than GONE keeps the line's space in the layout for in-store
			// delivery.
			vTvConfig3.setVisibility(View.INVISIBLE);
		}
		designGCCategorys = manager.getDesignGCCategorys();
		mConfigs = KMConfigManager.getInstance().getConfigs(KMConfig.Property.CARD_DELIVERY_MARCOM);
		// With no categories the adapter stays null, so setAdapter below leaves the list empty and
		// no item can be tapped.
		if (currentGcCategoryList != null && !currentGcCategoryList.isEmpty()) {
			adapter = new CardsFormatSelectionAdapter(currentGcCategoryList, getActivity());
		}
		if (mConfigs != null) {
			if (mConfigs.size() > 0) {
				List<KMConfigEntry> entries = mConfigs.get(0).configData.entries;
				if (entries != null) {
					for (KMConfigEntry entry : entries) {
						if (entry.id.equalsIgnoreCase(tagId)) {
							for (int i = 0; i < entry.body.size(); i++) {
								if (i == 0) {
									vTvConfig1.setText(entry.body.get(i));
									vTvConfig1.setVisibility(View.VISIBLE);
								} else if (i == 1) {
									vTvConfig2.setText(entry.body.get(i));
									vTvConfig2.setVisibility(View.VISIBLE);
								}
							}
							break;
						}
					}
				}
			}
		}

		vList.setAdapter(adapter);
		vList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions map straight to currentGcCategoryList because the adapter was built
				// from that same list.
				selectedGcc = currentGcCategoryList.get(position);
				// Stores the tapped format's increment for this tag on the manager before the card
				// creation task is started.
				manager.setQuantityIncrement(selectedGcc.quantityIncrement.get(tagId));
				Log.e("CardSizeSelector","manager.setQuantityIncrement"+ String.valueOf(selectedGcc.quantityIncrement.get(tagId)));
				GCCreateCardTask createCardTask = new GCCreateCardTask(getActivity(),
						selectedGcc.id, mActivity.getSelectedProIdentifier(selectedGcc, tagId), manager);
				createCardTask.execute();
			}
		});
	}


	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflating with a null root means the layout's own root layout parameters are not applied
		// against a parent.
		View view = inflater.inflate(R.layout.fragment_gretingcard_size_selector, null);
		vList = (ListView) view.findViewById(R.id.greetingcard_size_select_listview);
		vTvSubTitle = (TextView) view.findViewById(R.id.tv_card_size_subtitle);
		vTvConfig1 = (TextView) view.findViewById(R.id.tv_card_config1);
		vTvConfig2 = (TextView) view.findViewById(R.id.tv_card_config2);
		vTvConfig3 = (TextView) view.findViewById(R.id.tv_card_config3);
		// Config lines start hidden and appear only when a matching config entry fills them in
		// initData.
		vTvConfig1.setVisibility(View.GONE);
		vTvConfig2.setVisibility(View.GONE);
		initData();
		return view;
	}

}
