package com.ralrilin.kodakmomentssdk.core.ui.adapter;

import android.widget.BaseAdapter;

/**
 * Adapter of a SimpleListView: counts, ids, enabled state, views and data-set observers as a
 * ListView adapter has them; SimpleListView builds every item view from it at once.
 */
public abstract class SimpleListAdapter extends BaseAdapter {
}
