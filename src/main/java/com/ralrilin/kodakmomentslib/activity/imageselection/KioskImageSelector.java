/*
 * Manages multi-photo selection for the kiosk flow, where a set tagged earlier may be stored in
 * KioskImageSelectionDatabase. Tapping a photo toggles it in the temporary list, updates its view
 * and refreshes the tray. checkAndShowUseSelectedImageDialogIfNeeded decides whether the stored
 * set is reused. It then calls addPhotosAndRefresh, which sets mAddPhotos so that
 * getSelectedPhotos loads the stored set. It then merges those photos into the temporary list and
 * refreshes the activity's UI.
 */
package com.ralrilin.kodakmomentslib.activity.imageselection;

import android.content.Context;
import android.view.View;

import com.ralrilin.kodakmomentslib.AppConstants;
import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.SortableHashMap;
import com.ralrilin.kodakmomentslib.db.KioskImageSelectionDatabase;
import com.ralrilin.kodakmomentslib.manager.GalleryManager;
import com.ralrilin.kodakmomentslib.util.FileUtil;
import com.ralrilin.kodakmomentslib.widget.BaseGeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.GeneralAlertDialogFragment;
import com.ralrilin.kodakmomentslib.widget.mobile.KMImageView;

import java.util.ArrayList;
import java.util.List;

public class KioskImageSelector extends ImageSelector
{
  private KioskImageSelectionDatabase mDb;
  private Context mContext;
  /**
   * Gate for getSelectedPhotos; false until addPhotosAndRefresh runs, so the constructor's call
   * adds nothing.
   */
  private boolean mAddPhotos = false;
  
  public KioskImageSelector(Context context)
  {
    this.mDb = new KioskImageSelectionDatabase(context);
    this.mContext = context;
    this.mTempSelectedPhotos.addAll(getSelectedPhotos(context));
  }
  
  public void selectPhoto(Context context, KMImageView view, PhotoInfo photo)
  {
    // The photo's own flag decides the branch. Removing clears the flag and its checked view;
    // adding sets it and registers the view, so the flag and the temporary list stay in step.
    boolean isInSet = photo.isSelected();
    if (isInSet)
    {
      removePhotoFromTempSelectedList(photo);
      photo.setSelected(!photo.isSelected());
      removeImageViewChecked(photo);
      view.setmSelected(photo.isSelected());
      ((MImageSelectionMainActivity)context).refreshImageTray();
    }
    else
    {
      addPhotoToTempSelectedList(photo);
      photo.setSelected(!photo.isSelected());
      addKMImageViewToList(view);
      view.setmSelected(photo.isSelected());
      ((MImageSelectionMainActivity)context).refreshImageTray();
    }
  }
  
  public List<PhotoInfo> getSelectedPhotos(Context context)
  {
    List<PhotoInfo> photos = new ArrayList();
    if (this.mAddPhotos)
    {
      // Each stored photo is tagged as KIOSK. Its source is PHONE_CAMERA when its path is in the
      // camera folder, otherwise PHONE_ALBUM. It is then marked selected.
      SortableHashMap<Integer, PhotoInfo> selectedSets = this.mDb.getTaggedSetMap();
      for (int i = 0; i < selectedSets.size(); i++)
      {
        PhotoInfo photo = selectedSets.valueAt(i);
        photo.setFlowType(AppConstants.FlowType.KIOSK);
        if (FileUtil.isInCameraPath(photo.getPhotoPath())) {
          photo.setPhotoSource(AppConstants.PhotoSource.PHONE_CAMERA);
        } else {
          photo.setPhotoSource(AppConstants.PhotoSource.PHONE_ALBUM);
        }
        photo.setSelected(true);
        photos.add(photo);
      }
      // The loaded photos are passed to GalleryManager and its selection is cleared right after,
      // so the returned list is the only holder this method keeps.
      GalleryManager.getInstance().addSelectedPhotoToList(photos);
      GalleryManager.getInstance().clearSelectedPhotos();
    }
    return photos;
  }
  
  public void checkAndShowUseSelectedImageDialogIfNeeded()
  {
    // With no stored set, the photos are added directly without asking.
    if (this.mDb.hasSelectedImages()) {
      new GeneralAlertDialogFragment(this.mContext, false)
      
        .setTitle(R.string.ImageSelection_kiosk_use_selected_set)
        .setMessage(R.string.ImageSelection_kiosk_use_selected_set_prompts)
        .setPositiveButton(R.string.Common_Yes, new BaseGeneralAlertDialogFragment.OnClickListener()
        {
          public void onClick(BaseGeneralAlertDialogFragment baseGeneralAlertDialogFragment, View v)
          {
            KioskImageSelector.this.addPhotosAndRefresh();
          }
        })
        .setNegativeButton(R.string.Common_No, new BaseGeneralAlertDialogFragment.OnClickListener()
        {
          public void onClick(BaseGeneralAlertDialogFragment baseGeneralAlertDialogFragment, View v)
          {
            // Deselect the stored set and clear it from the database
            SortableHashMap<Integer, PhotoInfo> selectedSets = KioskImageSelector.this.mDb.getTaggedSetMap();
            for (int i = 0; i < selectedSets.size(); i++)
            {
              PhotoInfo photo = selectedSets.valueAt(i);
              photo.setFlowType(AppConstants.FlowType.KIOSK);
              if (FileUtil.isInCameraPath(photo.getPhotoPath())) {
                photo.setPhotoSource(AppConstants.PhotoSource.PHONE_CAMERA);
              } else {
                photo.setPhotoSource(AppConstants.PhotoSource.PHONE_ALBUM);
              }
              KioskImageSelector.this.removePhotoFromTempSelectedList(photo);
              photo.setSelected(false);
              KioskImageSelector.this.removeImageViewChecked(photo);
            }
            // The stored URIs are deleted before addPhotosAndRefresh, which reads the database
            // again.
            KioskImageSelector.this.mDb.handleDeleteAllUrisWiFi();
            KioskImageSelector.this.addPhotosAndRefresh();
          }
        }).show(((BaseActivity)this.mContext).getSupportFragmentManager(), "use select image?");
    } else {
      addPhotosAndRefresh();
    }
  }
  
  /**
   * Must run on the context given to the constructor, which has to be an
   * MImageSelectionMainActivity for the final refreshUI call.
   */
  private void addPhotosAndRefresh()
  {
    this.mAddPhotos = true;
    for (PhotoInfo photo : getSelectedPhotos(this.mContext))
    {
      addPhotoToTempSelectedList(photo);
      photo.setSelected(true);
    }
    ((MImageSelectionMainActivity)this.mContext).refreshUI();
  }
}
