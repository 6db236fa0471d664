/*
 * Declares one callback that takes a Bundle for showing the photos of an album.
 */
package com.ralrilin.kodakmomentslib.interfaces;

import android.os.Bundle;

public interface ICommunicating {
	public void showPhotosInAlbum(Bundle bundle);
}
