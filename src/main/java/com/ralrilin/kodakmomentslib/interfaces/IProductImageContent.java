/*
 * Pairs a notification that an image changed with a long timestamp of the latest image change.
 */
package com.ralrilin.kodakmomentslib.interfaces;

public interface IProductImageContent {
	public long getLatestTimeForImageChanged();

	public void notifyImageChanged();
}
