/*
 * Lets the user set the crop region of one photo for a moment and writes it back to the shared
 * SocialMomentManager. initInfo reads the selected photo and ROI from the manager, wraps them in a
 * MomentItem through initMomentItem, shows it in the crop surface view, and sizes the zoom view
 * with setZoomImageViewSize. The crop button switches between the crop container and the zoom
 * container, passing the crop view's ROI to the zoom view. Picking a new photo repeats the same
 * setup with a default ROI, and the right action-bar button saves the ROI from whichever container
 * is visible, then finishes.
 */
package com.ralrilin.kodakmomentslib.activity.photoedit;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.imageselection.MImageSelectionMainActivity;
import com.ralrilin.kodakmomentslib.adapter.mobile.GalleryAdapter;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.MomentItem;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.culumus.bean.project.ProductDescription;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.manager.SocialMomentManager;
import com.ralrilin.kodakmomentslib.util.ImageUtil;
import com.ralrilin.kodakmomentslib.widget.mobile.ImageCropSurfaceView;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;
import com.ralrilin.kodakmomentslib.widget.mobile.ZoomImageView;
import com.ralrilin.kodakmomentslib.widget.mobile.ZoomRelativeLayout;

/**
 * This Class is for Create Moment Edit
 * 
 *<p>
 *When Selected The Image, This Class is for crop the image
 *@see BasePhotoEditActivity
 */
public class MCreateMomentEditActivity extends BasePhotoEditActivity{
	/**
	 * Request code for the photo reselection screen; onActivityResult only handles results that
	 * carry this code.
	 */
	private final int REQUEST_CODE_CHANGE_IMAGE = 100;
	private View viewEditContainerOverlay;
	private LinearLayout vlineLyEditContainer,vLineLyFilterContainer;
	private ZoomRelativeLayout vRelaLyEditContainer;
	private ImageCropSurfaceView vImgCropPicture;
	private ZoomImageView vImgEditPicture;
	private ImageView vImgReselect,trayChk, vImgCrop;
	private TextView vTxtFilterName,vCaptionTxt;
	private EditText vCaptionEditText;
	private RelativeLayout vRealyCropContainer,vProgressBarWait;
	private Gallery vGalleryFilters;
	private MActionBar vMActionBar;
	private GalleryAdapter mAdapter;
	
	/**
	 * Display size in pixels of the zoom image view, set by setZoomImageViewSize and passed to
	 * setImageBitmap and updateData.
	 */
	private int mImgShowWidth;
	private int mImgShowHeight;
	
	/**
	 * Fixed pixel height from a dimension resource, used as the starting image height when the
	 * photo's width and height must be swapped.
	 */
	private int operateAreaHeight;
	/**
	 * isNeedSwap is copied from the current PhotoInfo and must be set before setZoomImageViewSize
	 * runs.
	 */
	private boolean isNeedUpdateCropImage,isNeedSwap;
	/**
	 * Current ROI; when it is null, initMomentItem computes a default ROI from the photo's
	 * orientation-based size.
	 */
	private ROI roi;
	private SocialMomentManager mSocialMomentManager;
	private PhotoInfo mPhotoInfo;
	private MomentItem mMomentItem;
	private int rotateDegree;
	private ViewGroup.LayoutParams mParams;
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// While the crop container is showing, the crop view's image and rectangle are cleared
		// before it is made visible again.
		if(vRealyCropContainer.getVisibility() == View.VISIBLE){
			vImgCropPicture.img = null;
			vImgCropPicture.rect = null;
			vImgCropPicture.setViewVisible();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == REQUEST_CODE_CHANGE_IMAGE){
				if (vRealyCropContainer.getVisibility() == View.VISIBLE) {
					vImgCropPicture.img = null;
					vImgCropPicture.rect = null;
					vImgCropPicture.setViewVisible();
				}
				// The selected photo comes back in the "RESULT_DATA_PHOTO" extra. The ROI is reset
				// so that initMomentItem builds a default one for the new image.
				mPhotoInfo = (PhotoInfo) data.getSerializableExtra("RESULT_DATA_PHOTO");
				isNeedSwap = mPhotoInfo.isNeedSwapWidthAndHeightForCalculate();
				roi = null;
				// The same steps as in initInfo follow. initMomentItem must run before
				// setZoomImageViewSize because that call reads mMomentItem's ROI.
				initMomentItem(true);
				
				vImgCrop.setEnabled(true);
				vImgCrop.setSelected(true);
				
				// Clearing the rectangle before setViewVisible lets the crop view start without
				// the previous photo's selection.
				vImgCropPicture.rect = null;
				
				vRelaLyEditContainer.setVisibility(View.GONE);
				vRealyCropContainer.setVisibility(View.VISIBLE);
				
				setZoomImageViewSize(mMomentItem.getRoi());
				rotateDegree = mMomentItem.rotateDegree;
				vImgEditPicture.setImageBitmap(mMomentItem,mImgShowWidth, mImgShowHeight, rotateDegree);
				
				vImgCropPicture.printItem = mMomentItem;
				vImgCropPicture.setViewVisible();
				if (isNeedUpdateCropImage&&vImgCropPicture.img!=null) {
					vImgCropPicture.updateImage();
					isNeedUpdateCropImage = false;
				}
			}
		}
	}

	@Override
	protected void setKMContentView() {
		setContentView(R.layout.activity_m_create_moment_photo_edit);
	}

	@Override
	protected void initView() {
		vMActionBar = (MActionBar) findViewById(R.id.actionbar_moment_photo_edit_container);
        vTxtFilterName = (TextView) findViewById(R.id.txt_moment_item_photo_filter_picturename);
        vImgEditPicture = (ZoomImageView) findViewById(R.id.img_moment_photo_edit_picture);
        
        vImgReselect = (ImageView) findViewById(R.id.img_moment_photo_edit_reselect);
        vImgCrop = (ImageView) findViewById(R.id.img_moment_photo_edit_crop);
       
        vCaptionTxt = (TextView) findViewById(R.id.moment_caption_textView);
        vCaptionEditText = (EditText) findViewById(R.id.moment_caption_edittext);
        vCaptionEditText.clearFocus();
        vImgCropPicture = (ImageCropSurfaceView) findViewById(R.id.img_moment_photo_edit_crop_picture);
        vRelaLyEditContainer = (ZoomRelativeLayout) findViewById(R.id.realLy_moment_photo_edit_container);
        vRealyCropContainer = (RelativeLayout) findViewById(R.id.realLy_moment_photo_edit_container_crop);
        vlineLyEditContainer = (LinearLayout) findViewById(R.id.lineLy_moment_photo_edit_container);
        trayChk = (ImageView) findViewById(R.id.img_moment_edit_photo_tray_chk);
        vGalleryFilters = (Gallery) findViewById(R.id.gallery_moment_photo_edit_pinkish_filter);
        vProgressBarWait = (RelativeLayout) findViewById(R.id.progressbar_moment_photo_edit_wait);
        viewEditContainerOverlay = (View) findViewById(R.id.view_moment_photo_edit_container_overlay);
        viewYang = vProgressBarWait;
	}

	@Override
	protected void initInfo() {
		 // The crop selection is drawn in red.
		 vImgCropPicture.setmCropPaintColor("#ED0000");
		 
		 Resources resources = getResources();
		 
		 operateAreaHeight = (int) resources.getDimension(R.dimen.activity_photo_edit_container_operate_area_height);
         mSocialMomentManager = SocialMomentManager.getInstance(this);
         // The photo and ROI come from the SocialMomentManager singleton, so this screen edits the
         // same selection that saveData later writes back.
         mPhotoInfo = mSocialMomentManager.getSelectPhoto();
         isNeedSwap = mPhotoInfo.isNeedSwapWidthAndHeightForCalculate();
         
         roi = mSocialMomentManager.getROI();
         initMomentItem(true);
         
         vImgCrop.setEnabled(true);
         vImgCrop.setSelected(true);

         vImgCropPicture.rect = null;

         vRelaLyEditContainer.setVisibility(View.GONE);
         vRealyCropContainer.setVisibility(View.VISIBLE);
         
         setZoomImageViewSize(mMomentItem.getRoi());
         
         // These flags are set only here, not in onActivityResult; they stay set for photos chosen
         // later.
         vImgEditPicture.isFromOneUpView = true;
         vImgCropPicture.isFromOneUpView = true;
         
         rotateDegree = mMomentItem.rotateDegree;
         vImgEditPicture.setImageBitmap(mMomentItem,mImgShowWidth, mImgShowHeight, rotateDegree);

	        vImgCropPicture.printItem = mMomentItem;
	        vImgCropPicture.setViewVisible();
	        
	        if (isNeedUpdateCropImage&&vImgCropPicture.img!=null) {
				vImgCropPicture.updateImage();
				isNeedUpdateCropImage = false;
			}
	}

	@Override
	protected void setEvents() {
		//ActionBar left button click
		vMActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//ActionBar right button click
		vMActionBar.setOnRightButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveData();
				finish();
			}
		});
		
		
		 vImgReselect.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                Intent intent = new Intent(MCreateMomentEditActivity.this,MImageSelectionMainActivity.class);
	                intent.putExtra("INTENT_KEY_SELECT_ONE", true);
	                // Single-selection mode is requested; the result is handled in
	                // onActivityResult.
	                startActivityForResult(intent, REQUEST_CODE_CHANGE_IMAGE);
	            }
	        });
	        vImgCrop.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
		    		// The selected state marks crop mode. Leaving it hides the crop view, reads
		    		// its ROI, resizes the zoom view to that ROI's aspect ratio and redraws the
		    		// zoom image from it.
		    		if (vImgCrop.isSelected()) {
		    			vImgCrop.setSelected(false);
		    			vRelaLyEditContainer.setVisibility(View.VISIBLE);
		    			vRealyCropContainer.setVisibility(View.GONE);
		    			
		    			vImgCropPicture.setViewGone();
		    			
		    			ROI tmpROI = vImgCropPicture.getROI();
			    		setZoomImageViewSize(tmpROI);
		    			
		    			vImgEditPicture.updateData(vImgCropPicture.getROI(),mImgShowWidth,mImgShowHeight);
		    		}else {
		    			// Entering crop mode shows the crop surface again with its rectangle
		    			// cleared, and hides the zoom container.
		    			vImgCrop.setEnabled(true);
		    			vImgCrop.setSelected(true);
		    			
		    			vImgCropPicture.setViewVisible();
		    			if (isNeedUpdateCropImage&&vImgCropPicture.img!=null) {
		    				vImgCropPicture.updateImage();
		    				isNeedUpdateCropImage = false;
		    			}
		    			vImgCropPicture.rect = null;
		    			
		    			vRelaLyEditContainer.setVisibility(View.GONE);
		    			vRealyCropContainer.setVisibility(View.VISIBLE);
		    		}
	            }
	        });
	}
	
	
	/**
	 * Works from the ROI's pixel size, w·ContainerW by h·ContainerH. After the exchange, maxValue
	 * holds the smaller product and minValue the larger, and both must be nonzero because they are
	 * divisors. The width is capped at 78% of the display width, the height at the screen height
	 * minus two dimensions, and each cap rescales the other side to keep the ratio.
	 */
	private void setZoomImageViewSize(ROI roi) {
		// A null ROI leaves the size and layout params unchanged.
		if (roi != null) {
    		int maxValue = (int) (roi.w * roi.ContainerW);
    		int minValue = (int) (roi.h * roi.ContainerH);
    		if (maxValue > minValue) {
    			int tmp = maxValue;
    			maxValue = minValue;
    			minValue = tmp;
    		}
    		if (isNeedSwap) {
    			// In the swap case the height starts at operateAreaHeight and the width follows
    			// from the ratio, so a ROI that is wider in pixels is shown narrower than tall.
    			mImgShowHeight = operateAreaHeight;
    			
    			if ((roi.w * roi.ContainerW) > (roi.h * roi.ContainerH)) {
    				int imageWidth = maxValue * mImgShowHeight / minValue;
    				int maxBitmapWidth = 78 * ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 100;
        			if (imageWidth > maxBitmapWidth) {
        				mImgShowWidth = maxBitmapWidth;
        				mImgShowHeight = mImgShowWidth * minValue / maxValue;
        			}else {
        				mImgShowWidth = imageWidth;
        			}
				}else {
					int imageWidth = minValue * mImgShowHeight / maxValue;
    				int maxBitmapWidth = 78 * ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 100;
        			if (imageWidth > maxBitmapWidth) {
        				mImgShowWidth = maxBitmapWidth;
        				mImgShowHeight = mImgShowWidth * maxValue / minValue;
        			}else {
        				mImgShowWidth = imageWidth;
        			}
				}
			}else {
				// Example: an 800 by 600 pixel ROI on a display 1000 wide gives a width of 780,
				// maxValue 600, minValue 800, and a height of 780·600/800 = 585.
				mImgShowWidth = 78 * ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 100;
				if ((roi.w * roi.ContainerW) > (roi.h * roi.ContainerH)) {
					mImgShowHeight = mImgShowWidth * maxValue / minValue;
				}else {
					mImgShowHeight = mImgShowWidth * minValue / maxValue;
				}
			}
    		
    		
    		// If this limit were 500, the example above would become 780·500/585 = 666 by 500
    		// after integer division.
    		int maxBitmapHeight = KM2Application.getInstance().getScreenH()
    		- (int) getResources().getDimension(R.dimen.actionbar_height)
    		- (int) getResources().getDimension(R.dimen.gift_item_txt_product_with);
    		if (mImgShowHeight > maxBitmapHeight) {
				mImgShowWidth = mImgShowWidth * maxBitmapHeight / mImgShowHeight;
				mImgShowHeight = maxBitmapHeight;
			}
    		
			setZoomViewLayoutParams(mImgShowWidth, mImgShowHeight);
    	}
	}
	
	private void setZoomViewLayoutParams(int width, int height){
		// The existing params object is changed and then set again so that the view updates its
		// layout.
		mParams = vImgEditPicture.getLayoutParams();
		mParams.width = width;
		mParams.height = height;
		vImgEditPicture.setLayoutParams(mParams);
	}

	private float getRatioValue(ROI roi){
		// Pixel aspect ratio of the ROI, for example 800/600 ≈ 1.333.
		return (float) (roi.w * roi.ContainerW / (roi.h * roi.ContainerH));
	}
	private void saveData() {
        // Only the ROI from the currently visible container is kept. In crop mode the crop view is
        // hidden before its ROI is read, and the result is stored in the manager.
        mSocialMomentManager.setSelectPhoto(mPhotoInfo);

        if (vRelaLyEditContainer.getVisibility() == View.VISIBLE) {
        	mMomentItem.setRoi(vImgEditPicture.getROI());
		}
        if (vRealyCropContainer.getVisibility() == View.VISIBLE) {
        	vImgCropPicture.setViewGone();
        	mMomentItem.setRoi(vImgCropPicture.getROI());
		}
        mSocialMomentManager.setROI(mMomentItem.getRoi());
	}
	/**
	 * init MomentItem and fetch roi.
	 * @param isNetConnected 
	 */
	private void initMomentItem(boolean isNetConnected) {
		RssEntry         entry          = new RssEntry();
		ProductDescription proDescription = new ProductDescription();
		// Page size is the photo's aspect ratio reduced by the greatest common divisor. For
		// example, 4000×3000 with a divisor of 1000 gives a page of 4 by 3.
		int commentDivisor = get2NumCommonDivisor(mPhotoInfo.getWidth(), mPhotoInfo.getHeight());
		
		if (roi == null) {
			roi = ImageUtil.calculateMomentDefaultRoi(mPhotoInfo.getWidthBaseOnOrientation(), mPhotoInfo.getHeightBaseOnOrientation(),true);
		}
		
		// When the photo must be swapped, width and height are exchanged for both the ROI
		// container and the page. Every call shown passes true, so only the photo's flag decides
		// this.
		if (mPhotoInfo.isNeedSwapWidthAndHeightForCalculate()&&isNetConnected) {
			// The ROI object is changed in place, including one taken from the manager.
			roi.ContainerW = mPhotoInfo.getHeight();
			roi.ContainerH = mPhotoInfo.getWidth();
			
			proDescription.pageWidth = mPhotoInfo.getHeight()/commentDivisor;
			proDescription.pageHeight = mPhotoInfo.getWidth()/commentDivisor;
		} else {
			roi.ContainerW = mPhotoInfo.getWidth();
			roi.ContainerH = mPhotoInfo.getHeight();
			
			proDescription.pageWidth = mPhotoInfo.getWidth()/commentDivisor;
			proDescription.pageHeight = mPhotoInfo.getHeight()/commentDivisor;
		}
		entry.proDescription  = proDescription;
		
		// The ROI is given to the constructor and set again through setRoi, so getRoi returns this
		// ROI.
		mMomentItem = new MomentItem(mPhotoInfo, roi, entry);
		mMomentItem.setRoi(roi);
	}
	
	/**
	 * get the common divisor of two numbers
	 * @param num1
	 * @param num2
	 */
	private int get2NumCommonDivisor(int num1,int num2) {
		int tmp;
		// Euclid's algorithm: order the pair so num1 is larger, then recurse on (num2, num1 %
		// num2) until the remainder is zero. For example, (4000, 3000) becomes (3000, 1000), then
		// 3000 % 1000 = 0, so the result is 1000. A zero second argument throws
		// ArithmeticException at the modulo.
		if (num1<num2) {
			tmp = num1;
			num1 = num2;
			num2 = tmp;
		}
		if ((tmp=num1%num2)!=0) {
			num1 = num2;
			num2 = tmp;
			num2 = get2NumCommonDivisor(num1, num2);
		}
		
		return num2;
	}
}
