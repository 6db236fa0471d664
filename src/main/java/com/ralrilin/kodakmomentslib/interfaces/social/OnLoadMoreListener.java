/*
 * Declares a single no-argument callback that asks for more items to be loaded.
 */
package com.ralrilin.kodakmomentslib.interfaces.social;

public interface OnLoadMoreListener {

	void onLoadMore();
}
