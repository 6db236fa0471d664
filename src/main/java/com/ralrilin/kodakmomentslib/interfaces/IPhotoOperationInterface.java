/*
 * Declares click and long-click callbacks for a photo. Each receives the KMImageView that was
 * touched, its PhotoInfo, the containing AlbumInfo and the ImageSelectionKodakAdapter, so a
 * handler can act on the view and the adapter together.
 */
package com.ralrilin.kodakmomentslib.interfaces;

import com.ralrilin.kodakmomentslib.adapter.mobile.ImageSelectionKodakAdapter;
import com.ralrilin.kodakmomentslib.bean.AlbumInfo;
import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.widget.mobile.KMImageView;

public interface IPhotoOperationInterface {
	public void onPhotoClick(KMImageView mSquareImageView, PhotoInfo photoInfo, AlbumInfo albumInfo, ImageSelectionKodakAdapter adapter);
	public void onPhotoLongClick(KMImageView mSquareImageView, PhotoInfo photoInfo, AlbumInfo albumInfo, ImageSelectionKodakAdapter adapter);
}
