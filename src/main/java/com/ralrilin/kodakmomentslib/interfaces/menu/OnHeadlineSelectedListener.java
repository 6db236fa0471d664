/*
 * Reports a selected menu item by its integer id and its displayed text.
 */
package com.ralrilin.kodakmomentslib.interfaces.menu;

public interface OnHeadlineSelectedListener {
	public void onItemSelected(int selectedId, String selectedViewText);
}
