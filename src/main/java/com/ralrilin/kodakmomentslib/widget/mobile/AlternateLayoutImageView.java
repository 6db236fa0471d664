package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralrilin.kodakmomentslib.culumus.bean.collage.AlternateLayout;
import com.ralrilin.kodakmomentslib.culumus.bean.collage.Element;

/**
 * A small drawing of one of a collage page's alternate layouts: a box for each of its photos at
 * its place and turn, and a frame around the drawing when it is the chosen layout.
 */
public class AlternateLayoutImageView extends ImageView {
	private AlternateLayout mAlternateLayout;
	private int mWidth;
	private int mHeight;
	private final Paint mBoxPaint = new Paint();
	private final Paint mFramePaint = new Paint();
	private final RectF mBox = new RectF();

	public AlternateLayoutImageView(Context context) {
		super(context);
		init();
	}

	public AlternateLayoutImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AlternateLayoutImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mBoxPaint.setColor(Color.GRAY);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(4);
		mFramePaint.setColor(Color.YELLOW);
	}

	/** The layout to draw in a width x height drawing. */
	public void setmAlternateLayout(AlternateLayout layout, int width, int height) {
		mAlternateLayout = layout;
		mWidth = width;
		mHeight = height;
		invalidate();
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.WHITE);
		if (mAlternateLayout != null && mAlternateLayout.elements != null) {
			for (Element element : mAlternateLayout.elements) {
				if (element.location == null || element.location.ContainerW <= 0 || element.location.ContainerH <= 0) continue;
				// Places are in the page's units: x 50 of a 200 wide page on a 100 px drawing is 25 px.
				float sx = (float) (mWidth / element.location.ContainerW);
				float sy = (float) (mHeight / element.location.ContainerH);
				mBox.set((float) element.location.x * sx, (float) element.location.y * sy,
						(float) (element.location.x + element.location.w) * sx, (float) (element.location.y + element.location.h) * sy);
				mBox.inset(1, 1);
				canvas.save();
				canvas.rotate(-element.angle, mBox.centerX(), mBox.centerY());
				canvas.drawRect(mBox, mBoxPaint);
				canvas.restore();
			}
		}
		if (isSelected()) {
			canvas.drawRect(0, 0, mWidth, mHeight, mFramePaint);
		}
	}
}
