/*
 * Reports a RecyclerView item click with the clicked view and its position.
 */
package com.ralrilin.kodakmomentslib.interfaces.social;

import android.view.View;

public interface RecyclerViewOnItemClickListener {
	void OnRecyclerViewItemClick(View v , int position);
}
