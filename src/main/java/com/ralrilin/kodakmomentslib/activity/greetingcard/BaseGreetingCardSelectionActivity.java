/*
 * Shared base for the greeting card design list. initData reads the display title passed as
 * "SSName" and the category lists cached in GreetingCardManager, and getViews and setEvents wire
 * the action bar's left button to close the screen. dealDesignCategory passes the chosen design
 * categories to the size screen through the manager, not through the intent.
 */
package com.ralrilin.kodakmomentslib.activity.greetingcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCCategory;
import com.ralrilin.kodakmomentslib.manager.GreetingCardManager;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

import java.util.List;

public class BaseGreetingCardSelectionActivity extends BaseActivity{
	private Context mContext;
	protected String dispalyStr;
	protected List<GCCategory> gccList ;
	protected List<GCCategory> designGCCList ;
	protected GreetingCardManager manager;
	private MActionBar actionBar;
	public void getViews(){
		actionBar = (MActionBar) findViewById(R.id.actionbar);
		actionBar.getHeight();
	}
	public void setEvents(){
		actionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	protected void initData(){
        if (getIntent() != null) {
            // dispalyStr stays null when the "SSName" extra is absent.
            dispalyStr = getIntent().getStringExtra("SSName");
        }
        manager = GreetingCardManager.getInstance();
        gccList = manager.getGccList();
        designGCCList = manager.getDesignGCCategorys();
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}
	 public void dealDesignCategory(String name, List<GCCategory> designGCCList) {
	        // The list has to be stored before the size screen starts, because that screen's
	        // initData reads it back from the manager; only the theme name travels in the intent,
	        // as "theme_name". mContext is set in onCreate, so this works only after onCreate has
	        // run.
	        manager.setDesignGCCategorys(designGCCList);
	        Intent mIntent = new Intent(mContext, MGreetingCardSizeSelectionActivity.class);
	        mIntent.putExtra("theme_name",name);
	        startActivity(mIntent);
	    }
}
