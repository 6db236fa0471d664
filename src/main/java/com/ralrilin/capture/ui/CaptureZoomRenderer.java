package com.ralrilin.capture.ui;

import android.content.Context;

import com.android.camera.ui.ZoomRenderer;
import com.ralrilin.kodakmomentslib.R;

/**
 * Pinch zoom of the capture screen, drawn in the app's yellow like the capture focus ring.
 */
public class CaptureZoomRenderer extends ZoomRenderer {

	public CaptureZoomRenderer(Context ctx) {
		super(ctx);
		mPaint.setColor(ctx.getResources().getColor(R.color.kodak_yellow));
	}
}
