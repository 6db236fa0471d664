/*
 * Lets a TabLayout build each tab's view from a supplied factory and report tab clicks by position
 * to a listener. Both must be set before tabs are added, because addTab is where the view is
 * created and the click handler attached.
 */
package com.ralrilin.kodakmomentssdk.theme.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

public class CustomTabLayout extends TabLayout {
    private TabViewFactory tabViewFactory;
    private OnTabClickListener tabClickListener;

    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TabViewFactory adapter ) {
        tabViewFactory = adapter;
    }

    public void setOnTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    /**
     * Creates the custom view for the tab
     * @param position The position of the tab
     * @param selected If the tab should be selected
     */
    @Override
    public final void addTab(TabLayout.Tab tab, int position, boolean selected) {
        // With no factory, tabs keep their default view and get no click handler.
        if(tabViewFactory != null) {
            tab.setCustomView(tabViewFactory.createTabView(getContext(), position));
            if(tab.f != null && tabClickListener != null) {
                // The listener receives the position the tab had when it was added.
                tab.f.setOnClickListener(v -> dispatchTabClick(position, v));
            }
        }
        super.addTab(tab, position, selected);
    }

    private void dispatchTabClick(int position, View v) {
        tabClickListener.onTabClicked(position);
    }

    public interface TabViewFactory {
        View createTabView(Context context, int position);
    }

    public interface OnTabClickListener {
        void onTabClicked(int index);
    }
}
