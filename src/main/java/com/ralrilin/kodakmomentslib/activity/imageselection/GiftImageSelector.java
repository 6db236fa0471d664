/*
 * Handles photo picking for a gift product, where a single chosen photo becomes the gift's image.
 * The constructor seeds the temporary selection from the current gift item held by the GiftManager
 * singleton. selectPhoto wraps the tapped photo with the selected RSS entry and hands it to the
 * manager. It starts the upload service, creates a new GiftItem when needed, and then runs
 * PrepareGiftTask on the manager's current item.
 */
package com.ralrilin.kodakmomentslib.activity.imageselection;

import android.content.Context;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.GiftItem;
import com.ralrilin.kodakmomentslib.culumus.bean.config.PreviewTemplateConfig;
import com.ralrilin.kodakmomentslib.culumus.bean.gift.GiftEntry;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;
import com.ralrilin.kodakmomentslib.manager.GiftManager;
import com.ralrilin.kodakmomentslib.thread.gift.PrepareGiftTask;
import com.ralrilin.kodakmomentslib.widget.mobile.KMImageView;

import java.util.ArrayList;
import java.util.List;

public class GiftImageSelector extends ImageSelector
{
  /**
   * Only set when the context is a BaseImageSelectionMainActivity; selectPhoto reads it only when
   * a current gift item already exists.
   */
  BaseImageSelectionMainActivity mActivity;
  
  private GiftManager mManager;
  
  public GiftImageSelector(Context context)
  {
    this.mTempSelectedPhotos.addAll(getSelectedPhotos(context));
    if ((context instanceof BaseImageSelectionMainActivity)) {
      this.mActivity = ((BaseImageSelectionMainActivity)context);
    }
    this.mTempSelectedPhotos.addAll(getSelectedPhotos(context));
    
    this.mManager = GiftManager.getInstance();
  }
  
  public void selectPhoto(Context context, KMImageView view, PhotoInfo photo)
  {
    // A one-element list: a gift takes exactly the photo just tapped, not an accumulated
    // selection.
    List<PhotoInfo> photos = new ArrayList();
    photos.add(photo.builderPhotoWithRSSEntry(this.mManager.getSelectedRssEntry()));
    
    GiftManager.getInstance().setGiftPhotos(photos);
    ((BaseActivity)context).startUploadService();
    
    boolean isReplaceImage = false;
    GiftItem item = this.mManager.getCurrentGiftItem();
    // createNewItem must run before the task is built, because the task is given whatever
    // getCurrentGiftItem returns afterwards.
    if (item == null)
    {
      createNewItem();
    }
    else if (this.mActivity.mIsGiftReplaceImage)
    {
      createNewItem();
      isReplaceImage = true;
    }
    PrepareGiftTask task = new PrepareGiftTask(context, this.mManager.getCurrentGiftItem(), photos, isReplaceImage);
    task.execute(new Void[0]);
  }
  
  /**
   * Builds the item from the manager's selected RSS entry, gift entry and template, and makes it
   * the manager's current item.
   */
  private void createNewItem()
  {
    RssEntry entry = this.mManager.getSelectedRssEntry();
    GiftEntry giftEntry = this.mManager.getSelectedGiftEntry();
    PreviewTemplateConfig.Template template = this.mManager.getSelectedTemplate();
    GiftItem item = new GiftItem(entry, giftEntry, template);
    this.mManager.setCurrentGiftItem(item);
  }
  
  public List<PhotoInfo> getSelectedPhotos(Context context)
  {
    // Empties the temporary list before returning at most one photo, the current item's image, or
    // an empty list when there is no item or image.
    getmTempSelectedPhotos().clear();
    List<PhotoInfo> photos = new ArrayList();
    
    GiftItem item = GiftManager.getInstance().getCurrentGiftItem();
    if ((item != null) && (item.getImage() != null)) {
      photos.add(item.getImage());
    }
    return photos;
  }
}
