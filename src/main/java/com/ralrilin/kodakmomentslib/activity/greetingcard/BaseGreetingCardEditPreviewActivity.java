/*
 * Shared base for the greeting card edit and preview screen: it holds the current card item and
 * its card, taken from the GreetingCardManager singleton, along with the app-wide color effects,
 * and it builds preview URLs for card pages. initData expects the manager to already hold a
 * current card item, because it reads the card from that item without a null check.
 */
package com.ralrilin.kodakmomentslib.activity.greetingcard;

import android.content.Context;
import android.os.Bundle;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;
import com.ralrilin.kodakmomentslib.bean.items.GreetingCardItem;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCPage;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GreetingCard;
import com.ralrilin.kodakmomentslib.culumus.bean.imageedit.ColorEffect;
import com.ralrilin.kodakmomentslib.manager.GreetingCardManager;

import java.util.List;

public class BaseGreetingCardEditPreviewActivity extends BaseNetActivity{
	protected GreetingCard mCard;
    protected List<ColorEffect> colorEffects;
    protected GreetingCardItem mGreetingCardItem;
    protected GreetingCardManager manager;
    protected Context mContext;
    protected final static int REQUEST_CODE_ADD_IMAGE = 1;
    protected int mode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext= this;
	}
	protected void getViews(){
		
	}
	protected void setEvents(){
		
	}
	protected void initData(){
		manager = GreetingCardManager.getInstance();
		mGreetingCardItem = manager.getmCurrentGreetingCardItem();
		mCard = mGreetingCardItem.getmGreetingCard();
		colorEffects = KM2Application.getInstance().getColorEffects();
	}
	/**
	 * Builds the sample-text preview URL for a page within the given pixel bounds and turns every
	 * space in the whole string, base URI included, into %20. For baseURI "B/", id "p 1", width
	 * 300 and height 200 it returns "B/p%201/previewSampleText?maxWidth=300&maxHeight=200". A null
	 * page or a blank id gives an empty string.
	 */
	public String getSampleTextURI(GCPage page,int width,int height){
        String url = "";
        if(page != null && !"".equals(page.id.trim())){
            url = page.baseURI+page.id+"/previewSampleText?maxWidth="+width+"&maxHeight="+height;
            url = url.replaceAll(" ","%20");
        }
        return url;
    }
    /**
     * Builds the same URL shape with the /preview path, but a null page or a blank id gives null
     * instead of an empty string, so callers have to check for null.
     */
    public String getURI(GCPage page,int width,int height){
        String url = null;
        if(page != null && !"".equals(page.id.trim())){
            url = page.baseURI+page.id+"/preview?maxWidth="+width+"&maxHeight="+height;
            url = url.replaceAll(" ","%20");
        }
        return url;
    }
}
