package com.ralrilin.kodakmomentssdk.imagepicker.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralrilin.kodakmomentssdk.imagepicker.R;
import com.ralrilin.kodakmomentssdk.imagepicker.databinding.ViewImagepickerTabBinding;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BindableImagePickerTabViewImpl extends BindableImagePickerTabView implements HasViews, OnViewChangedListener {

    /** Binding inflated from the tab layout. */
    private ViewDataBinding binding;

    /** Boolean value signifying that this class has been inflated. */
    private boolean inflated;

    /**
     * Notifier private to this view; this view is its only registered listener, and it fires once
     * the tab layout has been inflated.
     */
    private final OnViewChangedNotifier presenter = new OnViewChangedNotifier();

    /**
     * @param context See documentation for {@link Context}
     */
    private BindableImagePickerTabViewImpl(Context context) {
        super(context);
        inflated = false;
        initPresenter();
    }

    /**
     * @param context See documentation for {@link Context}
     * @param attrs See documentation for {@link AttributeSet}
     */
    public BindableImagePickerTabViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflated = false;
        initPresenter();
    }

    /**
     * Creates an instance and inflates its layout.
     *
     * @param context See documentation for {@link Context}
     */
    public static BindableImagePickerTabView create(Context context) {
        BindableImagePickerTabViewImpl instance = new BindableImagePickerTabViewImpl(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Inflates the layout at most once. create() and build() call this directly, and the framework
     * may call it again, so the flag keeps a second copy of the layout from being attached.
     */
    @Override
    public final void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // attachToRoot is true, so the inflated views become children of this view.
            binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.view_imagepicker_tab, this, true);
            // Must follow the inflate, because onViewChanged reads the binding set on the line
            // above.
            presenter.notifyViewChanged((HasViews) this);
        }
        // The superclass call runs on every invocation, including repeated ones.
        super.onFinishInflate();
    }

    /**
     * Registration goes to the static current notifier. This view's notifier is swapped in only
     * for this call and the previous one is restored, so other views' notifiers are unaffected.
     */
    private void initPresenter() {
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(presenter);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Creates an instance and inflates its layout.
     * @param context See {@link Context}.
     * @param attrs See {@link AttributeSet}.
     * @return An instance of BindableImagePickerTabViewImpl.
     */
    @SuppressWarnings("unused")
    public static BindableImagePickerTabView build(Context context, AttributeSet attrs) {
        BindableImagePickerTabViewImpl instance = new BindableImagePickerTabViewImpl(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onViewChanged(HasViews view) {
        // Hands the inflated binding to the base class as its typed binding.
        viewBinding = (ViewImagepickerTabBinding) binding;
    }
}
