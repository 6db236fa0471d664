/*
 * Lists photobook options taken from locally stored config, filtered by the delivery mode and the
 * first catalog's entries, and downloads the images for all their nested entries in the
 * background. Tapping an option runs a create-photobook task for that entry. On success the task
 * opens image selection and records an analytics event; on failure it handles the error and shows
 * a sign-up dialog. onCreate binds the views before initData, because initData sets the adapter on
 * vList.
 */
package com.ralrilin.kodakmomentslib.activity.photobook;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.adapter.mobile.PhotobookSeleteListAdapter;
import com.ralrilin.kodakmomentslib.bean.items.PhotobookItem;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfigEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.config.PhotobookConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.config.PhotobookConfigEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.Catalog;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.PhotobookManager;
import com.ralrilin.kodakmomentslib.manager.ShoppingCartManager;
import com.ralrilin.kodakmomentslib.thread.DownloadKMConfigsImagesTask;
import com.ralrilin.kodakmomentslib.thread.photobook.PBCreatePhotobookTask;
import com.ralrilin.kodakmomentslib.util.DataUtil;
import com.ralrilin.kodakmomentslib.util.KMLocalyticsUtil;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;
import com.ralrilin.kodakmomentslib.widget.mobile.SignUpOrNotErrorDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MPhotobookSizeSelectionActivity extends BasePhotobookSizeSelectionActivity {
    private MActionBar vActionBar;
    private ListView vList;
    private PhotobookSeleteListAdapter adapter;
    private PhotobookManager manager;
    private List<PhotobookConfigEntry>  photobookentries;
    List<PhotobookConfig> photobookconfig;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_photobook_size_selection);
        getViews();
        initData();
        setEvents();
    }

    protected void getViews() {
    	vActionBar =(MActionBar) findViewById(R.id.photobook_title_bar);
    	vList =(ListView) findViewById(R.id.list_photobook_select);
    }

    protected void initData() {
    	manager =PhotobookManager.getInstance();
    	
    	// Reads the stored configs under the photobook carousel key, then passes them through the
    	// manager's getconfigs.
    	List<PhotobookConfig> mphotobookconfig =manager.getLocalConfigs(KMConfig.Property.PHOTOBOOK_PRODUCT_CAROUSEL.contentDataKey);
    	photobookconfig=manager.getconfigs(mphotobookconfig);

    	// Only the first config and the first catalog are used, so both lists must be non-empty or
    	// get(0) throws; entries are filtered against isShipToHome and the catalog's rss entries.
    	photobookentries= DataUtil.PhotoBookFilterDataAccordingToDelivery(photobookconfig.get(0).configData.entries, ShoppingCartManager.getInstance().isShipToHome,((Catalog) KM2Application.getInstance().getCatalogs().get(0)).rssEntries);
    	adapter =new PhotobookSeleteListAdapter(this, photobookentries);
    	vList.setAdapter(adapter);
        // Flattens every child entry of every shown entry into one list; for example, two entries
        // with 3 and 4 children give 7 items to download.
        List<KMConfigEntry> list =new ArrayList<KMConfigEntry>();
        for(int i=0;i<photobookentries.size();i++){
        	for(int j=0;j<photobookentries.get(i).entries.size();j++){
        		list.add(photobookentries.get(i).entries.get(j));
        	}
        }
        // Started without waiting for it; the list is already bound to the adapter and does not
        // depend on the downloads.
        DownloadKMConfigsImagesTask task =new DownloadKMConfigsImagesTask(list);
        task.start();
    }
    
    protected void setEvents() {
    	// The action bar's left button behaves exactly like the system back action.
    	vActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
    	
    	vList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes photobookentries, the same list the adapter was built from,
				// so it matches the tapped row.
				final PhotobookConfigEntry entry =photobookentries.get(position);
				PBCreatePhotobookTask createProductTask = new PBCreatePhotobookTask(MPhotobookSizeSelectionActivity.this, entry) {
                    @Override
                    protected void onSucceed(PhotobookItem photobookItem) {
                    	// The image selection screen is started before the analytics event is
                    	// recorded.
                    	Intent intent =new Intent(MPhotobookSizeSelectionActivity.this,MImageSelectionMainActivity.class);
                    	startActivity(intent);
                    	HashMap<String, String> values =new HashMap<String, String>();
                    	values.put("PB selected", entry.localizedTitle);
                    	KMLocalyticsUtil.recordLocalyticsEvents(MPhotobookSizeSelectionActivity.this, "PB select", values);
                    }

                    @Override
                    protected void onFailed(WebAPIException exception) {
                        // The exception is handled first, and the sign-up dialog is shown after
                        // that.
                        exception.handleException(MPhotobookSizeSelectionActivity.this);
                        new SignUpOrNotErrorDialog(MPhotobookSizeSelectionActivity.this,
                                R.string.signup_or_not_dialog_sign_title, R.string.signup_or_not_dialog_sign_content)
                                .setDialogTheme(AppConstants.ActivityTheme.LIGHT)
                                .show(getSupportFragmentManager(), "createphotobook_error");
                    }
                };
                // Runs on the shared thread pool, so repeated taps can start several create tasks
                // at once.
                createProductTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				
			}
    		
    	});
    }

	@Override
	protected void onResume() {
		super.onResume();
		
		// A page view is recorded on every resume, not only on first display.
		KMLocalyticsUtil.recordLocalyticsPageView(this, "PB type");
	}


}
