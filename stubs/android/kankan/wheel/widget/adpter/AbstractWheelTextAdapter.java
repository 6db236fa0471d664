package kankan.wheel.widget.adpter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the android-wheel library's text adapter (served by no registry): inflates the
 * item layout and writes getItemText into the text view given by id (or into the item itself
 * when it is a TextView and no id is given).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    public static final int NO_RESOURCE = 0;

    protected Context context;
    private final int mItemResource;
    private int mItemTextResource;
    private final DataSetObservable mObservable = new DataSetObservable();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        mItemResource = itemResource;
        mItemTextResource = itemTextResource;
    }

    public void setItemTextResource(int itemTextResource) {
        mItemTextResource = itemTextResource;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = convertView;
        if (view == null) {
            // With NO_RESOURCE this makes a bare TextView, where the library's adapter gets no
            // view for that resource; getEmptyItem below does likewise.
            view = mItemResource == NO_RESOURCE ? new TextView(context)
                    : LayoutInflater.from(context).inflate(mItemResource, parent, false);
        }
        View text = mItemTextResource == NO_RESOURCE ? view : view.findViewById(mItemTextResource);
        if (text instanceof TextView) {
            ((TextView) text).setText(getItemText(index));
        }
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView != null) {
            return convertView;
        }
        View empty = mItemResource == NO_RESOURCE ? new TextView(context)
                : LayoutInflater.from(context).inflate(mItemResource, parent, false);
        empty.setVisibility(View.INVISIBLE);
        return empty;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers are kept but nothing here notifies them, unlike the library's adapter, which
        // can announce data changes.
        mObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }
}
