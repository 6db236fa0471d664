/*
 * Declares a callback that receives the PhotoInfo of a photo that was deleted.
 */
package com.ralrilin.kodakmomentslib.interfaces;

import com.ralrilin.kodakmomentslib.bean.PhotoInfo;

public interface IGalleryInterface {
	public void onPhotoDelete(PhotoInfo photoInfo);
}
