/*
 * Declares callbacks for a location-based store search and for a click carrying an integer
 * position.
 */
package com.ralrilin.kodakmomentslib.interfaces;

public interface FindStoreListener {
	public void searchStoreByLocation();
	public void OnClick(int location);
}
