package com.ralrilin.kodakmomentssdk.theme.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ralrilin.kodakmomentssdk.core.ui.adapter.SimpleListAdapter;
import com.ralrilin.kodakmomentssdk.theme.R;

/**
 * A much lighter alternative to ListView/RecyclerView that only does the most basic functionality, i.e. no scrolling.
 * <p>
 * SimpleListView treats layout_weight and layout_gravity similar to LinearLayout.
 * <p>
 * <b>NOTE: SimpleListView does not currently do view recycling! The entire set of visible views is always recreated on data set change.</b>
 */
public class SimpleListView extends LinearLayout {
    private SimpleListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;
    private DataSetObserver dataSetObserver;

    public SimpleListView(Context context) {
        this(context, null);
    }

    public SimpleListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SimpleListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Vertical unless the attribute is set. The HORIZONTAL default passed to getInt is used
        // only when hasValue is true.
        int orientation = VERTICAL;
        if(attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleListView, defStyleAttr, defStyleRes);
            try {
                if(a.hasValue(R.styleable.SimpleListView_orientation)) {
                    orientation = a.getInt(R.styleable.SimpleListView_orientation, HORIZONTAL);
                }
            }
            finally {
                a.recycle();
            }
        }
        setOrientation(orientation);

        // Any change or invalidation from the adapter rebuilds every child view.
        dataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                rebuildItems();
                super.onChanged();
            }

            @Override
            public void onInvalidated() {
                rebuildItems();
                super.onInvalidated();
            }
        };
    }

    public SimpleListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Sets the adapter that desceribes the individual views. Note that the adapter will immediately be used to build the list views.
     * @param adapter The adapter to set.
     */
    public void setAdapter(SimpleListAdapter adapter) {
        // Unregister from the old adapter first, or its changes would keep rebuilding this view
        // after the switch.
        if(this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if(this.adapter != null) {
            this.adapter.registerDataSetObserver(dataSetObserver);
        }
        // Rebuilds immediately. Passing null just removes all children.
        rebuildItems();
    }

    /**
     * Gets the number of elements current backed by the adapter.
     * @return The number of elements in the list.
     */
    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Sets a listener for when an item is selected.
     * NOTE: parent in the result is always null.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * No, this doesn't do anything clever. Just throws out the old views and creates new ones from scratch.
     */
    private void rebuildItems() {
        removeAllViews();
        if(adapter == null) {
            return;
        }
        final int itemCount = adapter.getCount();
        for(int i = 0; i < itemCount; i++) {
            View view = adapter.getView(i, null, this);
            final boolean itemEnabled = adapter.isEnabled(i);
            // Disabled items get no click listener, so clicking them never reaches
            // onItemClickListener.
            if(itemEnabled) {
                final int itemPosition = i;
                // Position and id are captured at build time. This stays correct because every
                // data change rebuilds the list.
                final long itemId = adapter.getItemId(i);
                view.setOnClickListener(v -> onItemClicked(itemPosition, itemId, v));
            }
            addView(view);
        }
    }

    /**
     * The listener is read when the click happens, so it can be set after the adapter without
     * rebuilding.
     */
    private void onItemClicked(int position, long id, View view) {
        if(onItemClickListener != null) {
            onItemClickListener.onItemClick(null, view, position, id);
        }
    }
}
