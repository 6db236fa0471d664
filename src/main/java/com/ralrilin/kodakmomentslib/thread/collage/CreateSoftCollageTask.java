/*
 * Creates a collage on the server from the chosen photos and then opens the collage editor. The
 * constructor prepares each photo with the RSS entry. onPreExecute shows a full-screen waiting
 * dialog. doInBackground creates the collage and checks the photo count against the page's limits.
 * It then registers a CollageItem as CollageManager's current item, asks the activity through
 * publishProgress to start its upload service, and polls until the uploads finish. After that it
 * clones images, inserts content, applies shuffle parameters and caches motif layouts and themes.
 * onPostExecute decides what to do by the runtime type of the returned object: ImageCountError,
 * WebAPIException, CollagePage or null.
 */
package com.ralrilin.kodakmomentslib.thread.collage;

import android.content.Intent;
import android.os.AsyncTask;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.activity.collageedit.MCollageEditActivity;
import com.ralrilin.kodakmomentslib.bean.CollageShufflePlaylist;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.CollageItem;
import com.ralrilin.kodakmomentslib.culumus.api.CollageAPI;
import com.ralrilin.kodakmomentslib.culumus.api.GeneralAPI;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.Collage;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.CollagePage;
import com.ralrilin.kodakmomentslib.culumus.bean.content.LayoutStyle;
import com.ralrilin.kodakmomentslib.culumus.bean.content.ThemeResults;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.exception.WebAPIException;
import com.ralrilin.kodakmomentslib.manager.CollageManager;
import com.ralrilin.kodakmomentslib.manager.GalleryManager;
import com.ralrilin.kodakmomentslib.manager.ProductManager;
import com.ralrilin.kodakmomentslib.widget.WaitingDialogFullScreen;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Create a collage task
 *
 */
public class CreateSoftCollageTask extends AsyncTask<Void, Integer, Object> {
    /**
     * Progress code sent through publishProgress. onProgressUpdate starts the upload service only
     * for this value, so both sides must use the same constant.
     */
    private final int START_UPLOAD = 1;
    private BaseActivity mActivity;
    private RssEntry mRssEntry;
    /**
     * Custom error code thrown from the polling loop when a photo's state is failed. onPostExecute
     * compares the exception's code with it to tell an upload failure apart from other API errors.
     */
    public static final String UPLOAD_FAILED = "UPLOAD_FAILED";
    private WaitingDialogFullScreen mWaitingDialogFullScreen;

    /**
     * Holds the result of builderPhotoWithRSSEntry for each of the caller's photos, in the same
     * order. A null caller list leaves this empty, and the empty list then goes through the
     * minimum-count check like any other.
     */
    private List<PhotoInfo> mPhotos;
    /**
     * Filled during the success pass of doInBackground. Each entry is a clone of an uploaded photo
     * whose image resource id is replaced by the id from cloneImageTask. The list is then handed
     * to CollageManager as background photos.
     */
    private List<PhotoInfo> mBgPhotos;
    public CreateSoftCollageTask(BaseActivity activity, RssEntry nrssEntry, List<PhotoInfo> nphotos) {
    	mActivity = activity;
    	mRssEntry = nrssEntry;
    	mPhotos = new ArrayList<PhotoInfo>();
    	if(nphotos != null) {
	    	for(PhotoInfo photoInfo : nphotos) {
	    		mPhotos.add(photoInfo.builderPhotoWithRSSEntry(nrssEntry));
	    	}
    	}
    	mBgPhotos = new ArrayList<PhotoInfo>();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mWaitingDialogFullScreen = new WaitingDialogFullScreen(mActivity, false);
        mWaitingDialogFullScreen.show(mActivity.getSupportFragmentManager(), "CreateCollageTask");
    }

    @Override
    protected Object doInBackground(Void... params) {
        CollageAPI api = new CollageAPI(mActivity);
        try {
        	// Creates the collage for the product in the RSS entry. The returned page carries the
        	// minimum and maximum image counts checked below. Any WebAPIException from here on is
        	// caught at the bottom and returned, not thrown.
        	Collage collage = api.createCollageTask(mRssEntry.proDescription.id, "", "", false);
        	
        	// Both bounds are inclusive. With min 2 and max 6, one photo gives a too-few error,
        	// seven gives a too-many error, and two to six go on to create the item.
        	if (mPhotos.size() < collage.page.minNumberOfImages) {
        		// Select too few photos
    			return new ImageCountError(collage.page.maxNumberOfImages, collage.page.minNumberOfImages, false);
        	} else if(mPhotos.size() > collage.page.maxNumberOfImages) {
        		// Select too many photos
    			return new ImageCountError(collage.page.maxNumberOfImages, collage.page.minNumberOfImages, true);
        	} else {

            	// The item becomes the singleton's current item before uploads start. This lets
            	// onPostExecute reach it through CollageManager, and also clear it there on any
            	// API error.
            	CollageItem collageItem = CollageManager.getInstance().newCollageItem(collage, mRssEntry, null);
	            CollageManager.getInstance().setCurrentCollageItem(collageItem);
	            // If the new item already has a selection list, these photos are appended to it.
	            // Otherwise this task's own list becomes the selection, which is the list that
	            // removeAll later acts on after an upload failure.
	            if(collageItem.getSelectedPhotos() == null) {
	            	collageItem.setSelectedPhotos(mPhotos);
	            } else {
	            	collageItem.getSelectedPhotos().addAll(mPhotos);
	            }
	            // Runs onProgressUpdate on the UI thread. The loop below then waits for each photo
	            // to get an image resource or to reach the failed state.
	            publishProgress(START_UPLOAD);
	            
	            boolean isPhotoUploaded = false;
	            Object result = null;

	            // This loop ends only when every photo has an image resource or a photo is marked
	            // UPLOADED_FAILED, or the thread is interrupted. It re-checks every 500 ms.
	            while (!isPhotoUploaded) {
	                // The scan stops at the first photo that still has no resource. A failed state
	                // on a later photo is therefore seen only on a later pass.
	                isPhotoUploaded = true;

	                for(PhotoInfo info : mPhotos) {
		                if (AppConstants.PhotoUploadingState.UPLOADED_FAILED.equals(info.getPhotoUploadingState())) {
		                	throw WebAPIException.customError(UPLOAD_FAILED);
		                }
		                if (info.getImageResource() == null) {
		                    isPhotoUploaded = false;
		                    break;
		                }
	                }
	                
	                if (isPhotoUploaded) {
	                	// srcIds collects the original uploaded ids in photo order for
	                	// insertContentTask. Each photo is also cloned on the server, one request
	                	// per photo, so that its background copy has a separate id.
	                	List<String> srcIds = new ArrayList<String>();
	                	for(PhotoInfo info : mPhotos) {
	                		srcIds.add(info.getImageResource().id);
	                		
	                		String cloneId = new GeneralAPI(mActivity).cloneImageTask(info.getImageResource().id);
	                		PhotoInfo newInfo = info.clone();
	                		newInfo.getImageResource().id = cloneId;
	                		mBgPhotos.add(newInfo);
	                	}
	                	// The first list stored becomes the background list; later tasks add to
	                	// the existing one.
	                	if(CollageManager.getInstance().getBackgroundPhotos() == null) {
	                		CollageManager.getInstance().setBackgroundPhotos(mBgPhotos);
	                	} else {
	                		CollageManager.getInstance().addBackgroundPhotos(mBgPhotos);
	                	}
	                	
	                	// Only the original ids are inserted into the page; the cloned ids are
	                	// used for the background photos alone.
	                	CollagePage page = api.insertContentTask(collageItem.getCollage().page.id
	                			, srcIds, true);
	                	// Uses the first entry of a newly built playlist. The return value of
	                	// setCollageShuffleParams becomes the task's result.
	                	CollageShufflePlaylist.ShuffleParams shuffleParams = new CollageShufflePlaylist().first();
	                	result = api.setCollageShuffleParams(page.id, shuffleParams.styleId, shuffleParams.tintColor, shuffleParams.textureId, true);
	                	
		                //Get layout style list of the selected motif
	                	if(!CollageManager.getInstance().getLayoutStyleListMap().containsKey(collage.motifIdSelected.id)) {
		                    // Fetched only on a cache miss keyed by motif id, so later collages
		                    // with the same motif skip this request.
		                    List<LayoutStyle> listLayout = api.getMotifTask(collage.motifIdSelected.id);
		                    CollageManager.getInstance().getLayoutStyleListMap().put(collage.motifIdSelected.id, listLayout);
	                	}
	                    // Get theme results of the collage theme
	                	if(!CollageManager.getInstance().getThemesMap().containsKey(collage.theme)) {
		                    // The theme cache works the same way, keyed by the collage's theme
		                    // value.
		                    ThemeResults themes = api.getThemeTask(collage.theme);
		                    CollageManager.getInstance().getThemesMap().put(collage.theme, themes);
	                	}
	                } else {
	                	try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							// An interrupt is logged, the flag is restored, and polling stops.
							e.printStackTrace();
							Thread.currentThread().interrupt();
							// A null result makes onPostExecute dismiss the dialog and do nothing
							// else.
							return null;
						}
	                }
	            }
	            
	            // This is reached only after the success pass, so result holds the shuffle call's
	            // return value.
	            return result;
        	}
        	
        } catch(WebAPIException e) {
        	e.printStackTrace();
        	// Covers failures from creation, the upload-failed signal, cloning and every later API
        	// call, so the UI thread can react to all of them.
        	return e;
        }
        
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (values != null && values[0] == START_UPLOAD) {
            mActivity.startUploadService();
        }
    }

    @Override
    protected void onPostExecute(Object content) {
        super.onPostExecute(content);
        // While the activity is finishing, nothing here runs, including dismissing the dialog.
        if (!mActivity.isFinishing()) {
        	mWaitingDialogFullScreen.dismiss();
            if (content != null) {
            	if(content instanceof ImageCountError) {
            		ImageCountError icError = (ImageCountError)content;
            		// Both alerts format their message with min first, then max.
            		if (icError.tooMany) {
                        new GeneralAlertDialogFragment(mActivity, true)
                                .setTitle(R.string.collage_TooManyImages_Title)
                                .setMessage(mActivity.getString(R.string.collage_TooManyImages, icError.min, icError.max))
                                .setPositiveButton(R.string.Common_OK, null)
                                .show(mActivity.getSupportFragmentManager(), "collage_TooManyImages");
            		} else {
                        new GeneralAlertDialogFragment(mActivity, true)
                                .setTitle(R.string.collage_TooFewImages_Title)
                                .setMessage(mActivity.getString(R.string.collage_TooFewImages, icError.min, icError.max))
                                .setPositiveButton(R.string.Common_OK, null)
                                .show(mActivity.getSupportFragmentManager(), "collage_TooFewImages");
            		}
            	} else if(content instanceof WebAPIException) {
                    if (((WebAPIException)content).isCustomError() && ((WebAPIException)content).getCode().equals(UPLOAD_FAILED)) {
                    	// On an upload failure, this task's photos are taken back out of the
                    	// current item's selection before the alert is shown.
                    	CollageManager.getInstance().getCurrentCollageItem().getSelectedPhotos().removeAll(mPhotos);
                        new GeneralAlertDialogFragment(mActivity, true)
                                .setTitle(R.string.Common_Error)
                                .setMessage(R.string.image_load_wrong)
                                .setPositiveButton(R.string.Common_OK, null)
                                .show(mActivity.getSupportFragmentManager(), "upload error");
                    } else {
                        ((WebAPIException)content).handleException(mActivity);
                    }
                    // Runs for every API error, whichever branch handled it, so no current collage
                    // item is left behind.
                    CollageManager.getInstance().setCurrentCollageItem(null);
            	} else if(content instanceof CollagePage) {
            		
                	// Success path: the gallery selection is cleared, the returned page replaces
                	// the collage's page and is added to ProductManager's content set if it is
                	// absent, and then the editor replaces this activity.
                	GalleryManager.getInstance().clearSelectedPhotos();
                	CollagePage page = (CollagePage)content;
                    CollageManager.getInstance().getCurrentCollageItem().getCollage().page = page;
                    ProductManager.getInstance().getContentLocalInfoSet().putIfNotExist(page);
                    
                    Intent intent = new Intent(mActivity, MCollageEditActivity.class);
                    mActivity.finish();
                    // The flow type is set before the editor activity is started.
                    KM2Application.getInstance().setFlowType(AppConstants.FlowType.COLLAGE);
                    mActivity.startActivity(intent);
            	}
            }
        }
    }
    
    /**
     * Result carrier for a photo count outside the page's range. tooMany picks which alert is
     * shown, and min and max fill in its message.
     */
    class ImageCountError {
    	int max;
    	int min;
    	boolean tooMany;
    	public ImageCountError(int max, int min, boolean tooMany) {
    		this.max = max;
    		this.min = min;
    		this.tooMany = tooMany;
    	}
    }
}
