/*
 * Lists one theme category's search starters, read from the "themedata" argument. The same list
 * feeds both the adapter and the click handler. A tap hands the chosen starter to a new
 * GCLoadCategoryTask, which runs with the activity.
 */
package com.ralrilin.kodakmomentslib.fragment.mobile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.adapter.mobile.GreetingCardThemeListAdapter;
import com.ralrilin.kodakmomentslib.culumus.bean.content.SearchStarterCategory;
import com.ralrilin.kodakmomentslib.thread.greetingcard.GCLoadCategoryTask;

/**
 * One tab of the card theme screen: the themes (search starters) of one category, given under
 * "themedata". Tapping a theme loads its card categories (GCLoadCategoryTask), which open the
 * card selection.
 */
public class GreetingCardThemeFragment extends Fragment {

	private ListView vList;
	private SearchStarterCategory mCategory;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing or mistyped "themedata" leaves mCategory null or throws here; onCreateView
		// then fails on searchStarters.
		mCategory = (SearchStarterCategory) getArguments().getSerializable("themedata");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_greetingcard_theme_selection, container, false);
		vList = (ListView) v.findViewById(R.id.list_card_theme);
		// Adapter and click use the same list, so a row's position indexes straight into
		// searchStarters.
		vList.setAdapter(new GreetingCardThemeListAdapter(getActivity(), mCategory.searchStarters));
		vList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each tap starts its own task, so quick repeated taps can start several.
				new GCLoadCategoryTask(getActivity(), mCategory.searchStarters.get(position)).execute();
			}
		});
		return v;
	}
}
