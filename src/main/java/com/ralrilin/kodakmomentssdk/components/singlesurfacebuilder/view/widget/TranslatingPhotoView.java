package com.ralrilin.kodakmomentssdk.components.singlesurfacebuilder.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.b.a.a.k;
import com.ralrilin.kodakmomentssdk.domain.model.image.ImagePosition;

public class TranslatingPhotoView extends k {
    private final Matrix matrix = new Matrix();
    private ImagePosition offset;
    private float offsetX;
    private float offsetY;

    public TranslatingPhotoView(Context context, AttributeSet attr) {
        super(context, attr);
        // Starts disabled.
        setEnabled(false);
    }

    /**
     * Shifts the drawn image by the given fractions of the position's width and height.
     */
    public final void setOffset(ImagePosition offset, float offsetX, float offsetY) {
        this.offset = offset;
        this.offsetX = offsetX;
        this.offsetY = offsetY;

        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // matrix goes to getAttacher().a before the drawable changes and to a after it; keep that
        // order around super. The super constructor calls this before either is set.
        if (matrix == null || getAttacher() == null) {
            super.setImageDrawable(drawable);
            return;
        }
        getAttacher().a(matrix);
        super.setImageDrawable(drawable);
        a(matrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (offset == null) {
            super.onDraw(canvas);
        } else {
            // Fractions turn into pixels: a width of 400 with offsetX 0.25 shifts by 100.
            float absoluteTranslateX = offset.getWidth() * offsetX;
            float absoluteTranslateY = offset.getHeight() * offsetY;
            // save and restore keep the shift to this draw, so nothing drawn later is moved.
            canvas.save();
            canvas.translate(absoluteTranslateX, absoluteTranslateY);
            super.onDraw(canvas);
            canvas.restore();
        }
   }

}
