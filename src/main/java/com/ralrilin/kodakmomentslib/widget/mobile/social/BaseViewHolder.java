/*
 * Base RecyclerView holder that keeps, for each item view, the view's context, the locale from
 * that context's resource configuration, and the item-click listener that subclasses forward
 * clicks to.
 */
package com.ralrilin.kodakmomentslib.widget.mobile.social;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrilin.kodakmomentslib.interfaces.social.RecyclerViewOnItemClickListener;

import java.util.Locale;

public class BaseViewHolder extends RecyclerView.ViewHolder {

	protected Context context;
	protected Locale locale;
	protected RecyclerViewOnItemClickListener recyclerViewOnItemClickListener;

	public BaseViewHolder(View itemView,
			RecyclerViewOnItemClickListener recyclerViewOnItemClickListener) {
		super(itemView);
		this.context = itemView.getContext();
		// The locale is read once here, so a holder created earlier does not see a later
		// configuration change.
		this.locale = context.getResources().getConfiguration().locale;
		this.recyclerViewOnItemClickListener = recyclerViewOnItemClickListener;
	}

}
