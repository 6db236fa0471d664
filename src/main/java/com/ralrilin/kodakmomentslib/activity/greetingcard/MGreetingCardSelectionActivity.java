/*
 * Lists the design categories for the chosen theme under a header showing the theme name. Tapping
 * a row starts a background task that loads that category's designs. onCreate runs getViews,
 * initData and setEvents in that order, and each one calls its base version first. The order
 * matters because initData fills the header and the list found by getViews.
 */
package com.ralrilin.kodakmomentslib.activity.greetingcard;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.adapter.mobile.CardsDesignSelectionAdapter;
import com.ralrilin.kodakmomentslib.thread.greetingcard.GCLoadDesignCategoryTask;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;

public class MGreetingCardSelectionActivity extends BaseGreetingCardSelectionActivity {
	private TextView head;//主题名称
	private ListView listview;//显示卡片主题
	private CardsDesignSelectionAdapter adapter;//显示数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_m_greetingcard_selection);
		getViews();
		initData();
		setEvents();
	}
	@Override
	protected void onResume(){
		super.onResume();
		// Records the page view on every resume, not only when the screen is created.
		KMLocalyticsUtil.recordLocalyticsPageView(this,"Card design select");
	}
	@Override
    public void setEvents() {
		super.setEvents();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // The clicked position indexes gccList directly; this lines up because the adapter
                // was built from the same list. A new task is created for each click.
                GCLoadDesignCategoryTask loadInfoTask = new GCLoadDesignCategoryTask(MGreetingCardSelectionActivity.this,gccList.get(position));
                loadInfoTask.execute();
            }
        });
     }
	
	@Override
	public void getViews(){
		super.getViews();
		head = (TextView) findViewById(R.id.Cards_design_selection_head);
        listview = (ListView) findViewById(R.id.Cards_design_selection_listview);
	}
	@Override
	public void initData(){
		super.initData();
        adapter = new CardsDesignSelectionAdapter(gccList,this);
        // Shows the "SSName" extra read by the base class's initData.
        head.setText(dispalyStr);
        listview.setAdapter(adapter);
	}
}
