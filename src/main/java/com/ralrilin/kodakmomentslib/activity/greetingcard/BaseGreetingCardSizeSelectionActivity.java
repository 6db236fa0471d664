/*
 * Shared base for the card size screen. onCreate captures the theme name passed as "theme_name",
 * and initData loads the design categories that the previous screen stored in GreetingCardManager.
 * dealCreateCard opens the edit preview screen and forwards the theme name under the key "SSName".
 * getViews has to run before setEvents, because setEvents uses the action bar that getViews finds.
 */
package com.ralrilin.kodakmomentslib.activity.greetingcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCCategory;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GreetingCard;
import com.ralrilin.kodakmomentslib.manager.GreetingCardManager;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

import java.util.List;

public class BaseGreetingCardSizeSelectionActivity extends BaseActivity{
	protected GreetingCardManager manager;
	private Context mContext;
	protected List<GCCategory> designGCCategorys;
	private MActionBar vActionBar;
	private String dispalyStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		dispalyStr = getIntent().getStringExtra("theme_name");
	}
	
	protected void setEvents(){
		vActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	protected void initData(){
		manager = GreetingCardManager.getInstance();
		designGCCategorys = manager.getDesignGCCategorys();
	}
	protected void getViews(){
		vActionBar = (MActionBar) findViewById(R.id.card_title_bar);
	}
	public void dealCreateCard(GreetingCard currentGreetingCard){
        Intent mIntent = new Intent(mContext, MGreetingCardEditPreviewActivity.class);
        Bundle bundle = new Bundle();
        // The same theme name is renamed here from "theme_name" to "SSName", the key the next
        // screen's base reads for its title.
        bundle.putString("SSName",dispalyStr);
        mIntent.putExtras(bundle);
        startActivity(mIntent);
	}
	
	

}
