/*
 * Draws the safe area of a template over the view: a white border at the inset edges and a tinted
 * overlay over the four margins outside it. The template comes from setTemplateGroup, which also
 * triggers a redraw. Both paints are static, built by the first instance from its context and then
 * shared by every later instance.
 */
package com.ralrilin.kodakmomentssdk.editimage.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ralrilin.kodakmomentssdk.domain.model.template.TemplateGroup;
import com.ralrilin.kodakmomentssdk.editimage.R;

public class SafeAreaView extends View
{
	private static Paint borderPaint, overlayPaint;
	private TemplateGroup templateGroup;

	public SafeAreaView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Only the first instance builds the paints, so the stroke width and overlay colour come
		// from that first context.
		if (borderPaint == null)
		{
			borderPaint = new Paint();
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setColor(Color.WHITE);
			final int strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.editimage_safearea_border_width);
			borderPaint.setStrokeWidth(strokeWidth);

			overlayPaint = new Paint();
			overlayPaint.setStyle(Paint.Style.FILL);
			overlayPaint.setColor(ContextCompat.getColor(context, R.color.editimage_safe_area_overlay));

		}
	}

	public void setTemplateGroup(TemplateGroup templateGroup)
	{
		this.templateGroup = templateGroup;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// With no template set nothing is drawn, leaving the view transparent.
		if (templateGroup == null)
		{
			return;
		}
		// Template units become pixels by the view-to-template width ratio: a 1000-pixel view
		// showing a 500-wide template gives scale 2.
		final float scale = getWidth() / templateGroup.getWidth();
		// Offsets are negated so negative template offsets become positive pixel insets:
		// leftOffset -10 at scale 2 gives left 20; the int cast drops any fraction.
		final int left = (int) (templateGroup.getLeftOffset() * scale * -1.0F);
		final int top = (int) (templateGroup.getTopOffset() * scale * -1.0F);
		final int right = (int) (templateGroup.getRightOffset() * scale * -1.0F);
		final int bottom = (int) (templateGroup.getBottomOffset() * scale * -1.0F);
		canvas.drawRect(left, top, getWidth() - right, getHeight() - bottom, borderPaint);
		// top overlay
		canvas.drawRect(0, 0, getWidth(), top, overlayPaint);
		// bottom overlay
		canvas.drawRect(0, getHeight() - bottom, getWidth(), getHeight(), overlayPaint);
		// left overlay
		canvas.drawRect(0, top, left, getHeight() - bottom, overlayPaint);
		// right overlay
		canvas.drawRect(getWidth() - right, top, getWidth(), getHeight() - bottom, overlayPaint);
	}
}
