/*
 * A pie menu button that draws and constructs exactly as its PieMenuButton parent, with no
 * behaviour of its own.
 */
package com.ralrilin.capture.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.android.camera.ui.PieMenuButton;

/**
 * A view for pie menu button icon
 */
public class CaptureMenuButton extends PieMenuButton {

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public CaptureMenuButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
