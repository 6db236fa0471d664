/*
 * Declares a single no-argument callback for a change in a RecyclerView's scroll.
 */
package com.ralrilin.kodakmomentslib.interfaces.social;

public interface OnRecylerViewScrollListener {
	public abstract void OnRecylerScrollChange();
}
