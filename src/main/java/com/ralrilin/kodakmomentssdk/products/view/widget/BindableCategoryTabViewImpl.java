/*
 * Inflates the category tab layout with data binding into a CategoryTabView and stores the typed
 * binding in the parent's tabBinding field. The constructors register this view with its own
 * OnViewChangedNotifier. onFinishInflate inflates once, then notifies, which calls onViewChanged
 * to assign the binding. Views made in code come from create or build, which call onFinishInflate
 * themselves.
 */
package com.ralrilin.kodakmomentssdk.products.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralrilin.kodakmomentssdk.products.R;
import com.ralrilin.kodakmomentssdk.products.databinding.ViewCategoryTabBinding;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BindableCategoryTabViewImpl extends CategoryTabView implements HasViews,
        OnViewChangedListener {

  /**
   * Guards onFinishInflate so the layout is inflated once even if it is called again.
   */
  private boolean inflated = false;

  private ViewDataBinding binding;

  private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

  private BindableCategoryTabViewImpl(final Context context) {
    super(context);
    bindViews();
  }

  public BindableCategoryTabViewImpl(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    bindViews();
  }

  /**
   * Use for creating programmatically
   */
  public static CategoryTabView create(final Context context) {
    final BindableCategoryTabViewImpl view = new BindableCategoryTabViewImpl(context);
    view.onFinishInflate();
    return view;
  }

  @Override
  public final void onFinishInflate() {
    if (!inflated) {
      inflated = true;
      // attachToRoot true adds the inflated layout as children of this view.
      binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout
              .view_category_tab, this, true);
      // Runs onViewChanged now that the binding exists, so tabBinding is set before
      // super.onFinishInflate runs.
      viewBinder.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void bindViews() {
    // Swaps in this view's notifier only for the registration call and then restores the previous
    // one, so the listener lands on this instance's notifier.
    OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier
            .replaceNotifier(viewBinder);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousViewBinder);
  }

  @Override
  @SuppressWarnings("unchecked")
  public final <T extends View> T internalFindViewById(final int id) {
    return (T) findViewById(id);
  }

  public static CategoryTabView build(final Context context, final AttributeSet attrs) {
    final BindableCategoryTabViewImpl view = new BindableCategoryTabViewImpl(context, attrs);
    view.onFinishInflate();
    return view;
  }

  @Override
  public final void onViewChanged(final HasViews caller) {
    // The cast holds because binding was inflated from view_category_tab.
    tabBinding = ((ViewCategoryTabBinding) binding);
  }
}
