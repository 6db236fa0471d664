/*
 * A greeting-card variant of the generic product editing layer, typed to greeting card pages, page
 * views and layers. It only supplies resource ids to the base class: the collage edit layout and
 * its edit image view. It returns 0 for the drag image view and the seek bar, and 0 is not a valid
 * Android resource id.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.util.AttributeSet;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.greetingcard.GCPage;

/**
 * The layer for the greeting card editing page
 */
public class GCEditLayer extends ProductEditLayer<GCPageView, GCPage, GCLayer> {
    private final String TAG = GCEditLayer.class.getSimpleName();
    public GCEditLayer(Context context) {
        super(context);
    }

    public GCEditLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GCEditLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_collage_edit_layer;
    }

    @Override
    protected int getEditImageViewId() {
        return R.id.product_edit_image_view;
    }

    @Override
    protected int getDragImageViewId() {
        // 0 here and in getSeekBarId names no view.
        return 0;
    }

    @Override
    protected int getSeekBarId() {
        return 0;
    }
}
