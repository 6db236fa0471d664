/*
 * Builds one screen-wide collage bitmap from the newest camera photos in the device's media store.
 * The constructor runs every step. getImageData fills photos from a MediaStore query. initData
 * packs them into at most three rows and stores each photo's pixel size and position in
 * mPhotoLocation, keyed by file path. setGalleryTitleBitmap then decodes, rotates and scales each
 * placed photo onto one canvas. When no photo qualifies, the last two steps are skipped and
 * getGalleryTitleBitmap returns null.
 */
package com.ralrilin.kodakmomentslib.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.provider.MediaStore;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GalleryTitleImageUtil {
	private int layoutHeight;
	private Context context;
	private int screenWidth;
	
	/**
	 * Gap in pixels, used both between photos in a row and between rows.
	 */
	private final int space = 5;
	private List<List<PhotoInfo>> mPhotoRows;
	private List<PhotoInfo> photos;
	/**
	 * Keyed by file path, so every lookup in layout and drawing goes through getPhotoPath.
	 */
	private HashMap<String,PhotoLocalInfo> mPhotoLocation;
	
	private Cursor cursor;
	/**
	 * cursor查询的Token值
	 */
	  public static final int QUERY_TOKEN = 30;
	  private final int  maxPhotoRows = 3;
	  private final int photosMaxNumber = 12;
	  
	  private Bitmap galleryTitleBitmap=null;
	
	  /**
	   * The order matters: initData needs photos filled, and setGalleryTitleBitmap needs
	   * mPhotoLocation filled by initData.
	   */
	  public GalleryTitleImageUtil(Context context, int layoutHeight){
		  this.layoutHeight = layoutHeight;
		  this.context = context;
		  screenWidth = KM2Application.getInstance().getScreenW();
		  
		  getImageData();
		  if(photos!=null && photos.size()>0){
			  initData();
			  setGalleryTitleBitmap();
		  }
	  }
	
	  private void initData(){
		  mPhotoRows = new ArrayList<List<PhotoInfo>>();
		  double totalProportion = 0;
		  List<PhotoInfo> subPhotoRowList = new ArrayList<PhotoInfo>();
		  // Greedy row packing by size factor. With factors 2, 2 and 1, the sum reaches 5 at the
		  // third photo, so the first two form a row and the third starts a new one with sum 1.
		  // Once three rows exist, later photos are ignored.
		  for(PhotoInfo photoInfo : photos){
			  if(mPhotoRows.size()<maxPhotoRows){
				  final double sp = photoInfo.getPhotoSizeType().getSizeFactor();
				  totalProportion += sp;
				  if(totalProportion > 4){ //尺寸系数之和超过4则另起一行
					  // Copied because subPhotoRowList is cleared and reused for the next row.
					  List<PhotoInfo> subClone = new ArrayList<PhotoInfo>(subPhotoRowList);
					  mPhotoRows.add(subClone);
					  subPhotoRowList.clear();
					  totalProportion = sp;
				  }
				  subPhotoRowList.add(photoInfo);
			  }
		  }
		  if(subPhotoRowList!=null && subPhotoRowList.size()>0){
			  // After the third row is flushed, the photo already held in subPhotoRowList fails
			  // this check and is dropped.
			  if(mPhotoRows.size()<maxPhotoRows){
				  mPhotoRows.add(subPhotoRowList);
			  }
		  }
		  
		 
		  double[] photoHeight = new double[mPhotoRows.size()];
		  int temp = 0;
		  // Each row's height is found by scaling every photo to the row's tallest height, summing
		  // the widths, then shrinking or growing so widths plus gaps exactly fill screenWidth.
		  // For screenWidth 1080 with 400x300 and 300x300 photos, the widths sum to 700 over 1075
		  // free pixels, so the row height is 300/(700/1075) ≈ 460.
		  for(List<PhotoInfo> photos : mPhotoRows){
			  double maxScaledHeight= 0;
			  double scaleFirst;
			  for(PhotoInfo photoInfo : photos){
				  int photoHeightOne = photoInfo.getHeight();
				  if(maxScaledHeight<photoHeightOne){
					  maxScaledHeight=photoHeightOne;
				  }
			  }
			  double sum=0;
			  for(PhotoInfo photoInfo : photos){
				  int photoWidthOne     = photoInfo.getWidth();
				  int photoHeightOne    = photoInfo.getHeight();
				  double scaledHeight = maxScaledHeight;
				  scaleFirst = ((double)photoHeightOne)/scaledHeight;
				  double scaledWidth  = ((double)photoWidthOne)/scaleFirst;
				  sum                 = sum+scaledWidth;
			  }
			  double scaleSecond = sum/(screenWidth-(photos.size()-1)*space);
			  photoHeight[temp] = maxScaledHeight/scaleSecond;
			  temp++;
		  }
		  
		  int temp_i=0;
		  mPhotoLocation = new HashMap<String,PhotoLocalInfo>();
		  // This is an equal share of the layout height per row. Rows taller than 1.5 times this
		  // share are cut down to it.
		  double targetHeight = getTargetHeight(mPhotoRows.size());
		  for(List<PhotoInfo> photos : mPhotoRows){
			  for(PhotoInfo photoInfo : photos){
				  PhotoLocalInfo photoLocalInfo = new PhotoLocalInfo();
				  double temp_photoHeight= photoHeight[temp_i];
				  double scaleBefore = ((double)photoInfo.getHeight()/temp_photoHeight);
				  // Width is taken from the unclamped row height, so clamping changes only the
				  // height.
				  int temp_photoWidth= (int) (((double)photoInfo.getWidth())/scaleBefore);
				  
				  if(temp_photoHeight>targetHeight*1.5){
					  temp_photoHeight = (int)targetHeight;
				  }
				  photoLocalInfo.height = (int)temp_photoHeight;
				  photoLocalInfo.width = temp_photoWidth;
				  
				  mPhotoLocation.put(photoInfo.getPhotoPath(), photoLocalInfo);
			  }
			  temp_i++;
		  }
		  
		  // Spreads the leftover vertical space equally over rows so they fill layoutHeight; it is
		  // negative when the rows are too tall. Because every photo in a row shares one height,
		  // adding addH keeps rows even.
		  double addH = getAdditionalHeight(mPhotoRows);
		  for(List<PhotoInfo> photos : mPhotoRows){
			  for(PhotoInfo photoInfo : photos){
				  PhotoLocalInfo photoLocalInfo = mPhotoLocation.get(photoInfo.getPhotoPath());
				  int tempPhotoHeight = photoLocalInfo.height;
				  int tempPhotoWidth  = photoLocalInfo.width;
				  photoLocalInfo.height = (int)(tempPhotoHeight+addH);
				  photoLocalInfo.width = tempPhotoWidth;
				  
				  mPhotoLocation.put(photoInfo.getPhotoPath(), photoLocalInfo);
			  }
		  }
		  
		  int top=0;
		  int i = 0;
		  // Left offsets add the previous photo's width plus space. Top offsets add the previous
		  // row's height, read from its first photo, plus space.
		  for(List<PhotoInfo> photos : mPhotoRows){
			  int j = 0;
			  int preWidths = 0;
			  for(PhotoInfo photoInfo : photos){
				  if(0 != j){
					  int cHeight = mPhotoLocation.get(photos.get(j-1).getPhotoPath()).width;
					  preWidths = preWidths + cHeight + space;
				  }
				  int left = preWidths;
				  PhotoLocalInfo photoLocalInfo = mPhotoLocation.get(photoInfo.getPhotoPath());
				  photoLocalInfo.left = left;
				  j++;
			 }
			 if(0 != i){
				 int c_height = mPhotoLocation.get(mPhotoRows.get(i-1).get(0).getPhotoPath()).height;
				 top=top+c_height+space;
			 } 
			 for(PhotoInfo photoInfo : photos){
				 PhotoLocalInfo photoLocalInfo = mPhotoLocation.get(photoInfo.getPhotoPath());
				 photoLocalInfo.top= top;
			 }
			 i++;
		  }
	  }
		
	  /**
	   * Integer arithmetic: layoutHeight 600 with 3 rows gives (600-10)/3 = 196.
	   */
	  private double getTargetHeight(int area_amount){
		  return (layoutHeight-(area_amount-1)*space)/area_amount;
	  }
	
	  /**
	   * 计算增加的高度
	   * @param photoRows
	   */
	  private double getAdditionalHeight(List<List<PhotoInfo>> photoRows){
		  int tempSumH = 0;
		  int rows = photoRows.size();
		  for(List<PhotoInfo> temp: photoRows){
			  PhotoInfo photoTemp = temp.get(0);
			  int tempPhotoH = mPhotoLocation.get(photoTemp.getPhotoPath()).height;
			  tempSumH += tempPhotoH;
		  }
		  double addH = (layoutHeight-tempSumH-((rows-1)*space))/rows;
		  return addH;
	  }
	
	  /**
	   * 读取图片属性：文件路径，orientation
	   */
	  private void getImageData() {
        // Newest first by _ID. Paths containing "cache", types other than JPEG/PNG, and empty
        // files are excluded.
        cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                null,
                MediaStore.Images.Media.DATA + " not like ? "
                + " and " + MediaStore.Images.ImageColumns.MIME_TYPE + " in ('image/jpeg','image/jpg','image/png') "
                + " and " + MediaStore.MediaColumns.SIZE +" > 0 ",
                new String[] {"%cache%"},
                MediaStore.Images.Media._ID + " DESC");
        
        if (cursor != null) {
        	int i=0;//用于限制photos数量不超过photosMaxNumber
        	photos = new ArrayList<PhotoInfo>();
            try {
                // i counts only accepted photos, so up to twelve camera photos are collected even
                // if many rows are skipped.
                while (cursor.moveToNext() && i<photosMaxNumber) { 
                    //获取图片的路径 
                    try {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    int orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
                    
                    String temppath = "DCIM/Camera"; //过滤
                    int width = 0;
                    int height = 0;
                    if (width == 0 || height == 0) {
						// EXIF dimensions are tried first. The media-store columns are used only
						// when either EXIF value is 0.
						ExifInterface exifInterface = ImageUtil.getFileExifInterface(context,path);
						width = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH,0);
						height = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH,0);
						if(width==0||height==0){
							width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
							height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
						}
					}
                    // Only files whose path contains "DCIM/Camera" are kept.
                    if(width != 0 && height != 0 && path.contains(temppath)){
	                    if(width>0 && height>0  ){   //1张photo
	                    	
	                    	// The XOR swap exchanges width and height so they describe the photo
	                    	// as it is shown after rotating by 90 or 270 degrees.
	                    	if(orientation==90 ||orientation==270){
	                    		width = width^height;
	                    		height = width^height;
	                    		width = width^height;
	                    		//此3行代码功能为高宽互换
	                    	}
	                    	PhotoInfo photo = new PhotoInfo();
	                    	photo.setPhotoPath(path);
	                    	photo.setWidth(width);
	                    	photo.setHeight(height);
	                    	photo.setOrientation(orientation);
	                    	// Width over twice the height is PANAROMA, e.g. 4000x1500. Any other
	                    	// wider photo is LANDSCAPE, and square or taller photos are PORTRAIT.
	                    	if(width>height){
	                    		if(width>2*height){
	                    			photo.setPhotoSizeType(AppConstants.PhotoSizeType.PANAROMA);
	                    		}else{
	                    			photo.setPhotoSizeType(AppConstants.PhotoSizeType.LANDSCAPE);
	                    		}
	                    	}else{
	                    		photo.setPhotoSizeType(AppConstants.PhotoSizeType.PORTRAIT);
	                    	}
	                    	photos.add(photo);
	                        i++;
	                    }
                    }
                    } catch (Exception e) {
                        // A failure on one row only skips that photo; the loop carries on with the
                        // next cursor row.
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                    e.printStackTrace();
            } finally {
                // The cursor is closed here whether the loop ends normally or throws.
                if (cursor != null && !(cursor.isClosed())) {
                        cursor.close();
                }
            }
        } 
	  }
	  
	  public void setGalleryTitleBitmap(){
			// The canvas matches the size the layout in initData was computed for.
			Bitmap returnedBitmap = Bitmap.createBitmap(this.screenWidth, this.layoutHeight,
					Bitmap.Config.ARGB_8888);
			
			Canvas canvas = new Canvas(returnedBitmap);
			
			for(PhotoInfo photo : photos){
				PhotoLocalInfo photoLocalInfo = mPhotoLocation.get(photo.getPhotoPath());
				if (photoLocalInfo==null) {
					// Unplaced photos have no entry. Packing follows list order, so the first
					// unplaced photo means all later ones are unplaced too.
					break;
				}
				final int top = photoLocalInfo.top;
				final int left = photoLocalInfo.left;
				final int height = photoLocalInfo.height;
				final int width = photoLocalInfo.width;
				
				final int orientation = photo.getOrientation();
				
				BitmapFactory.Options options = new BitmapFactory.Options();
	            options.inJustDecodeBounds = true;
	            BitmapFactory.decodeFile(photo.getPhotoPath(), options);
	            // The sample size is the truncated ratio of the original width to the drawn width.
	            // A 4000-wide photo drawn 500 wide decodes at 1/8; ratios below 2 decode at full
	            // size.
	            int scale = (int) (photo.getWidth() / (width));
	            options.inSampleSize = scale;
	            options.inJustDecodeBounds = false;
	            Bitmap imageOut = BitmapFactory.decodeFile(photo.getPhotoPath(), options);
			
	            if(orientation!=0){
	            	Matrix matrix=new Matrix();
					// Rotates about the centre by the stored orientation in degrees. The rotated
					// bitmap is then scaled to the exact cell size computed in initData.
					matrix.setRotate(orientation,imageOut.getWidth()/2,imageOut.getHeight()/2.0f);
					Bitmap imageMatrixOut = Bitmap.createBitmap(imageOut, 0, 0, imageOut.getWidth(), imageOut.getHeight(),matrix, false);
					Bitmap imageResizeOut = Bitmap.createScaledBitmap(imageMatrixOut, width, height, false);
					canvas.drawBitmap(imageResizeOut, left, top, null);
	            }else{
	            	Bitmap imageResizeOut = Bitmap.createScaledBitmap(imageOut, width, height, false);
	            	canvas.drawBitmap(imageResizeOut, left, top, null);
	            }
			}
			
			this.galleryTitleBitmap = returnedBitmap;
		}
		
		public Bitmap getGalleryTitleBitmap(){
			return this.galleryTitleBitmap;
		}
	
	  /**
	   * Pixel rectangle of one photo inside the collage bitmap.
	   */
	  class PhotoLocalInfo{
			int top;
			int left;
			int height;
			int width;
	  }
}
