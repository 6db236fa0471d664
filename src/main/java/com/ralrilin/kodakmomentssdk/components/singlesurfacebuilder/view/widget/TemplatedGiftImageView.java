/*
 * Layered photo-over-mask view that holds an image drawable, a mask drawable and a matrix, and
 * pushes them to its two child views only once both drawables are present. userImageView and
 * maskView are never assigned here. A subclass must fill them before the clear methods run or
 * before both drawables are set, or those calls throw NullPointerException.
 */
package com.ralrilin.kodakmomentssdk.components.singlesurfacebuilder.view.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class TemplatedGiftImageView extends ConstraintLayout {
    protected TranslatingPhotoView userImageView;
    protected ImageView maskView;

    private Drawable imageDrawable = null;
    private Drawable maskDrawable = null;
    private Matrix displayMatrix = null;

    public TemplatedGiftImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageDrawable(Drawable drawable) {
        this.imageDrawable = drawable;
        applyDrawables();
    }

    /**
     * Only stored here; it reaches the photo view on the next applyDrawables, which needs both
     * drawables set.
     */
    public void setDisplayMatrix(Matrix matrix) {
        this.displayMatrix = matrix;
    }

    public void setMaskDrawable(Drawable maskDrawable) {
        this.maskDrawable = maskDrawable;
        applyDrawables();
    }

    public final void clearImages() {
        clearMask();
        clearUserImage();
    }

    /**
     * Clearing the field as well means a later setImageDrawable alone shows nothing until a mask
     * is set again.
     */
    public final void clearMask() {
        maskView.setImageDrawable(null);
        maskDrawable = null;
    }

    public final void clearUserImage() {
        userImageView.setImageDrawable(null);
        imageDrawable = null;
    }

    public TranslatingPhotoView getUserImageView() {
        return userImageView;
    }

    public ImageView getMaskView() {
        return maskView;
    }

    /**
     * Example: setImageDrawable(photo) alone changes nothing visible, and a following
     * setMaskDrawable(frame) pushes both. If either drawable is null, the views keep whatever they
     * showed before.
     */
    private void applyDrawables() {
        if (imageDrawable != null && maskDrawable != null) {
            maskView.setImageDrawable(maskDrawable);
            userImageView.setImageDrawable(imageDrawable);

            if (displayMatrix != null) {
                userImageView.a(displayMatrix);
            }
        }
    }
}
