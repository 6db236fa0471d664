/*
 * Declares a single no-argument callback that asks for a refresh.
 */
package com.ralrilin.kodakmomentslib.interfaces.social;

public interface OnRefreshListener {
	public void onRefresh();
}
