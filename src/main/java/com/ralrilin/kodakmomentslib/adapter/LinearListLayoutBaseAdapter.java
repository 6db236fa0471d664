/*
 * Minimal adapter contract for a linear list layout, with position-based item, id and view lookups
 * and no recycled or parent view.
 */
package com.ralrilin.kodakmomentslib.adapter;

import android.view.View;

public abstract class LinearListLayoutBaseAdapter
{

	public abstract int getCount();
	
	public abstract Object getItem(int position);

	public abstract long getItemId(int position);

	public abstract View getView(int position);
	
	public boolean isEmpty()
	{
		return getCount() == 0;
	}
}
