/*
 * Concrete view that inflates its layout into itself once and then binds the photo and mask
 * children by id through a(a_2), filling the fields the base class depends on. An instance can
 * come from XML or from build(), which runs the inflation step itself.
 */
package com.ralrilin.kodakmomentssdk.components.singlesurfacebuilder.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ralrilin.kodakmomentssdk.components.ComponentResources;

import org.a.a.b.a_2;
import org.a.a.b.b_2;
import org.a.a.b.c_2;

public final class TemplatedGiftImageViewImpl extends TemplatedGiftImageView implements a_2, b_2 {
    private boolean inflated = false;

    private final c_2 injector = new c_2();

    public TemplatedGiftImageViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        c_2 previousInjector = c_2.a(injector);
        // This call sits between swapping in this view's injector and restoring the previous
        // value, so the swap lasts only for this call.
        c_2.a((b_2)this);
        c_2.a(previousInjector);
    }

    public static TemplatedGiftImageView build(Context context, AttributeSet attrs) {
        TemplatedGiftImageViewImpl view = new TemplatedGiftImageViewImpl(context, attrs);
        // The framework calls onFinishInflate only after XML inflation, so instances built in code
        // call it by hand.
        view.onFinishInflate();
        return view;
    }

    @Override
    public final void onFinishInflate() {
        // The guard stops a second call from inflating the layout twice.
        if (!inflated) {
            inflated = true;
            View.inflate(getContext(), ComponentResources.LayoutIds.view_templated_product, this);
            injector.a((a_2)this);
        }

        super.onFinishInflate();
    }

    @Override
    public final <T extends View> T a_(int id) {
        return (T) findViewById(id);
    }

    @Override
    public final void a(a_2 provider) {
        // Both casts throw ClassCastException if the views at these ids are of other types.
        userImageView = (TranslatingPhotoView) provider.a_(ComponentResources.ViewIds.userImageView);
        maskView = (ImageView) provider.a_(ComponentResources.ViewIds.mask_view);
    }
}
