/*
 * Handles photo selection for a photobook, in two modes decided by the hosting activity. In
 * select-one mode a tapped photo is returned to the caller at once. Otherwise photos toggle in a
 * temporary list, bounded by the current photobook's image limits minus the item's image
 * adjustment, with dialogs at the limits. The initial selection comes from the photobook item in
 * select-one mode, or from GalleryManager otherwise.
 */
package com.ralrilin.kodakmomentslib.activity.imageselection;

import android.content.Context;
import android.content.Intent;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.PhotobookItem;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.Photobook;
import com.ralrilin.kodakmomentslib.manager.GalleryManager;
import com.ralrilin.kodakmomentslib.manager.PhotobookManager;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.KMImageView;

import java.util.ArrayList;
import java.util.List;

public class PhotobookImageSelector extends ImageSelector
{
  private Context context;
  private BaseImageSelectionMainActivity mActivity;
  
  public PhotobookImageSelector(Context context)
  {
    this.context = context;
    // mActivity is set before getSelectedPhotos runs, because that method checks the mode through
    // it.
    if ((context instanceof BaseImageSelectionMainActivity)) {
      this.mActivity = ((BaseImageSelectionMainActivity)context);
    }
    this.mTempSelectedPhotos.addAll(getSelectedPhotos(context));
  }
  
  public void selectPhoto(Context context, KMImageView view, PhotoInfo photo)
  {
    if ((this.mActivity != null) && (this.mActivity.isSelectOneMode()))
    {
      // Same result contract as a single pick: RESULT_OK (-1) with the photo in
      // "RESULT_DATA_PHOTO".
      Intent data = new Intent();
      data.putExtra("RESULT_DATA_PHOTO", photo);
      this.mActivity.setResult(-1, data);
      this.mActivity.finish();
    }
    else
    {
      PhotobookItem photobookItem = PhotobookManager.getInstance().getCurrentPhotobookItem();
      Photobook photobook = null;
      if (photobookItem != null) {
        photobook = photobookItem.getPhotobook();
      }
      // With no current photobook there are no limits to check, so the tap is ignored.
      if (photobook == null) {
        return;
      }
      int size = this.mTempSelectedPhotos.size();
      
      // The limits shrink by the item's adjustment. For example, max 20, min 10 and adjustment 2
      // give maxValue 18 and minValue 8.
      int maxValue = photobook.maxNumberOfImages - photobookItem.getImageadjustment();
      int minValue = photobook.minNumberOfImages - photobookItem.getImageadjustment();
      boolean isInSet = photo.isSelected();
      if (isInSet)
      {
        removePhotoFromTempSelectedList(photo);
        photo.setSelected(!photo.isSelected());
        removeImageViewChecked(photo);
        view.setmSelected(photo.isSelected());
        ((MImageSelectionMainActivity)context).refreshImageTray();
      }
      else if (size == maxValue)
      {
        GeneralAlertDialogFragment tooMuchImgsPopup = new GeneralAlertDialogFragment(context);
        String content = context.getString(R.string.Photobook_TooManyImages, new Object[] { photobookItem.getEntry().proDescription.name });
        tooMuchImgsPopup.setMessage(content);
        tooMuchImgsPopup.setPositiveButton(R.string.Common_OK, null);
        tooMuchImgsPopup.setCancelable(false);
        tooMuchImgsPopup.show(((BaseActivity)context).getSupportFragmentManager(), "maxNumberDialog");
      }
      else
      {
        addPhotoToTempSelectedList(photo);
        photo.setSelected(!photo.isSelected());
        addKMImageViewToList(view);
        view.setmSelected(photo.isSelected());
        ((MImageSelectionMainActivity)context).refreshImageTray();
        // Checked after adding. With minValue 8, the tip showing that number appears when the
        // ninth photo is added.
        if (this.mTempSelectedPhotos.size() == minValue + 1)
        {
          GeneralAlertDialogFragment tooLittleImgsPopup = new GeneralAlertDialogFragment(context);
          String hint = context.getString(R.string.Photobook_SelectTip2, new Object[] { Integer.valueOf(minValue) });
          tooLittleImgsPopup.setMessage(hint);
          tooLittleImgsPopup.setPositiveButton(R.string.Common_OK, null);
          tooLittleImgsPopup.show(((BaseActivity)context).getSupportFragmentManager(), "maxNumberDialog");
        }
      }
    }
  }
  
  public List<PhotoInfo> getSelectedPhotos(Context context)
  {
    List<PhotoInfo> photos = null;
    // In select-one mode the current photobook item is required to be non-null.
    if ((this.mActivity != null) && (this.mActivity.isSelectOneMode()))
    {
      PhotobookItem item = PhotobookManager.getInstance().getCurrentPhotobookItem();
      photos = item.getSelectedPhotos();
    }
    else
    {
      photos = new ArrayList();
      // The gallery's pending selection is moved into the new list and then cleared.
      GalleryManager.getInstance().addSelectedPhotoToList(photos);
      GalleryManager.getInstance().clearSelectedPhotos();
    }
    return photos;
  }
}
