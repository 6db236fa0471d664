package kankan.wheel.widget.adpter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {
    /**
     * Gets items count
     * @return amount of items
     */
    int getItemsCount();

    /**
     * Gets view for item by specified index
     *
     * @param index      the item index
     * @param cachedView the view to reuse, if any
     * @param parent     the layout parent
     * @return view     for item at the parent view
     */
    View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * Gets the view shown for an empty item
     *
     * @param cachedView the view to reuse, if any
     * @param parent     the layout parent
     * @return the empty item view
     */
    View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used to
     * generate views.
     *
     * @param observer Receiver
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that is called when changes happen to the data used to
     * generate views.
     * @param observer Receiver
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
