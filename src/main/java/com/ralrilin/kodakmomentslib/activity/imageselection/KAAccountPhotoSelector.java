/*
 * Lets the user pick one photo from the account source and returns it to the launching screen
 * rather than keeping a selection.
 */
package com.ralrilin.kodakmomentslib.activity.imageselection;

import android.content.Context;
import android.content.Intent;

import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.cumulussocial.api.BaseKAWebAPI;
import com.ralrilin.kodakmomentslib.widget.mobile.KMImageView;

import java.util.List;

public class KAAccountPhotoSelector extends ImageSelector
{
  private Context mContext;
  
  private BaseImageSelectionMainActivity mActivity;
  private BaseKAWebAPI api;
  
  /**
   * Keeps no selection, unlike the other selectors, so the temporary list starts empty.
   */
  public KAAccountPhotoSelector(Context context)
  {
    this.mContext = context;
    if ((context instanceof BaseImageSelectionMainActivity)) {
      this.mActivity = ((BaseImageSelectionMainActivity)context);
    }
  }
  
  public void selectPhoto(Context context, KMImageView view, PhotoInfo photo)
  {
    Intent data = new Intent();
    data.putExtra("RESULT_DATA_PHOTO", photo);
    // -1 is Activity.RESULT_OK; the caller reads the photo from the "RESULT_DATA_PHOTO" extra.
    // This requires the context to have been a BaseImageSelectionMainActivity.
    this.mActivity.setResult(-1, data);
    this.mActivity.finish();
  }
  
  public List<PhotoInfo> getSelectedPhotos(Context context)
  {
    // Callers receive null, not an empty list.
    return null;
  }
}
