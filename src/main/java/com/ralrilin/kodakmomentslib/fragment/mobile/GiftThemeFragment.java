/*
 * Lists gift themes from a GiftConfigEntry passed in the arguments under "themedata". onCreate
 * must read that entry before onCreateView builds the adapter from it. Tapping a row builds a
 * GiftItem from the chosen entry, its product and its template, and stores it in GiftManager. The
 * tap then opens image selection in single-select mode and records a "Gift select" event.
 */
package com.ralrilin.kodakmomentslib.fragment.mobile;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.adapter.mobile.GiftThemeListAdapter;
import com.ralrilin.kodakmomentslib.bean.items.GiftItem;
import com.ralrilin.kodakmomentslib.culumus.bean.config.PreviewTemplateConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.content.SearchStarter;
import com.ralrilin.kodakmomentslib.culumus.bean.gift.GiftConfigEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.gift.GiftEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.manager.GiftManager;
import com.ralrilin.kodakmomentslib.thread.gift.PrepareGiftTask;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftThemeFragment extends Fragment{

	private GiftThemeListAdapter adapter;
	private ListView vList;
	GiftConfigEntry giftConfigEntry;
	List<SearchStarter>imglist;
	PrepareGiftTask giftTask;
	private Bundle bundle;
	Drawable drawable;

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
		initData();

	}

	private void initData() {
		if(bundle==null){
			bundle=getArguments();
		}
		// A missing "themedata" entry leaves giftConfigEntry null.
		giftConfigEntry= (GiftConfigEntry) bundle.getSerializable("themedata");
	}

	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_gift_theme_selection,container,false);
		vList= (ListView) v.findViewById(R.id.list_gift_theme);
		adapter=new GiftThemeListAdapter(getActivity(),giftConfigEntry);
		vList.setAdapter(adapter);
		setEvents();
		return v;
	}

	private void setEvents(){
		vList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is used directly as the index into giftEntrys.
				GiftEntry giftEntry= giftConfigEntry.giftEntrys.get(position);
				GiftManager manager = GiftManager.getInstance();
				// Only the first product identifier is used, both to find the product and to fetch
				// the template.
				String prodDesId = giftEntry.productIdentifiers.get(0);
				RssEntry retail = null;
				// Takes the first gift product whose description id matches; with no match, retail
				// stays null and is passed on as null.
				for(RssEntry temp : manager.getGiftProducts()){
					if(temp.proDescription.id.equals(prodDesId)){
						retail = temp;
						break;
					}
				}

				PreviewTemplateConfig.Template template = manager.getGiftTemplate(prodDesId);

				GiftItem giftItem = new GiftItem(retail, giftEntry, template);

				// The chosen item is kept in the GiftManager singleton, while the intent carries
				// only the single-select flag.
				manager.setCurrentGiftItem(giftItem);

				Intent intent=new Intent(getActivity(), MImageSelectionMainActivity.class);
				intent.putExtra("INTENT_KEY_SELECT_ONE", true);
				getActivity().startActivity(intent);

				Map<String, String> dimensions = new HashMap<String, String>();
				// The event dimension uses the config title as its key and the chosen entry name
				// as its value.
				dimensions.put(giftConfigEntry.title, giftEntry.name);
				KMLocalyticsUtil.recordLocalyticsEvents(getActivity(), "Gift select", dimensions);

			}});
	}
}
