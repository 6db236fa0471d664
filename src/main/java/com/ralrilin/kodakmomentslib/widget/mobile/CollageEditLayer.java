/*
 * Adapts the generic product edit layer to collage pages by supplying the collage layout resource
 * and the ids of its edit image, drag image and rotation seek bar views.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.util.AttributeSet;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.CollageLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.CollagePage;

/**
 * The type arguments bind the page view, page bean and layer bean that the base class works with
 * for collages.
 */
public class CollageEditLayer
        extends ProductEditLayer<CollagePageView, CollagePage, CollageLayer> {

    public CollageEditLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CollageEditLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollageEditLayer(Context context) {
        super(context);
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
        return R.id.product_drag_image_view;
    }

    @Override
    protected int getSeekBarId() {
        return R.id.product_rotate_seekbar;
    }
}
