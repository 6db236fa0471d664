/*
 * Image view for editing a photo that keeps a rotation angle and one reusable Matrix, and calls a
 * registered matrix listener after every touch event, scale change and user rotation. Before each
 * call the shared matrix is passed to the attacher's a method, so listeners get the same Matrix
 * object every time. A separate rotation listener hears only rotations made through
 * setAngleFromUser. Replacing the drawable carries the matrix across the swap.
 */
package com.ralrilin.kodakmomentssdk.editimage.view.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.b.a.a.k;
import com.ralrilin.kodakmomentssdk.common.util.OrientationUtils;
import com.ralrilin.kodakmomentssdk.domain.model.edit.EditedPhoto;

public class CustomPhotoView extends k
{
	private final Matrix matrix = new Matrix();
	private int angle;
	/**
	 * Both scale fields stay 0.0 until set from outside, and applyDefaultScale reads them as they
	 * are.
	 */
	public float minimumScale;
	public float fillScale;
	public EditedPhoto editedPhoto;
	private OnUserChangedRotationListener rotationChangedListener;
	private OnUserChangedMatrixListener matrixChangedListener;

	public CustomPhotoView(final Context context)
	{
		// Constructors chain, so this one ends up calling initScaleListener three times; each call
		// just sets the same listener again.
		this(context, null);
		initScaleListener();
	}

	public CustomPhotoView(final Context context, final AttributeSet attrs)
	{
		this(context, attrs, 0);
		initScaleListener();
	}

	public CustomPhotoView(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		initScaleListener();
	}

	private void initScaleListener()
	{
		// A scale change reports to the matrix listener with a null event, marking it as not
		// coming from a touch.
		setOnScaleChangeListener(this::onScaleChanged);
	}

	private void onScaleChanged(float scaleFactor, float focusX, float focusY)
	{
		notifyMatrixChanged(null);
	}

	@Override
	public void setImageDrawable(final Drawable drawable)
	{
		// Field initializers run only after the superclass constructor, so a setImageDrawable call
		// made during super construction sees matrix as null and takes this plain path.
		if (matrix == null || getAttacher() == null)
		{
			super.setImageDrawable(drawable);
			return;
		}
		// The matrix filled before the swap is given to a(matrix) after it, keeping the view state
		// through the drawable change.
		getAttacher().a(matrix);
		super.setImageDrawable(drawable);
		a(matrix);
	}

	public EditedPhoto getEditedPhoto()
	{
		return editedPhoto;
	}

	public void setOnUserChangedMatrixListener(OnUserChangedMatrixListener matrixListener)
	{
		this.matrixChangedListener = matrixListener;
	}

	public void setOnUserChangedRotationListener(OnUserChangedRotationListener rotationListener)
	{
		this.rotationChangedListener = rotationListener;
	}

	public int getAngle()
	{
		return angle;
	}

	public void setAngle(int angle)
	{
		// Java's remainder keeps the sign: 450 becomes 90, 720 becomes 0 and -90 stays -90.
		this.angle = angle % 360;
	}

	public void setAngleFromUser(int angle)
	{
		this.setAngle(angle);
		if (rotationChangedListener != null)
		{
			// The listener gets the normalized angle, so 450 is reported as 90.
			rotationChangedListener.onUserChangedRotation(this.angle);
		}
		notifyMatrixChanged(null);
	}

	public final void applyDefaultScale()
	{
		// Sideways angles use fillScale, others minimumScale.
		final float primaryScale
						= OrientationUtils.isSideways(angle) ? fillScale : minimumScale;

		// The three levels scale from one base; a base of 2.0 gives 2.0, 3.5 and 6.0.
		a(primaryScale, primaryScale * 1.75f, primaryScale * 3.0f);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// The superclass handles the event first, so the matrix sent to the listener already
		// reflects this touch.
		final boolean handled = super.dispatchTouchEvent(ev);
		notifyMatrixChanged(ev);
		return handled;
	}

	/**
	 * Does nothing without a matrix listener; touchEvent is null for scale and rotation changes.
	 */
	private void notifyMatrixChanged(MotionEvent touchEvent)
	{
		if (matrixChangedListener != null)
		{
			getAttacher().a(matrix);
			matrixChangedListener.onUserChangedMatrix(matrix, touchEvent);
		}
	}

	public interface OnUserChangedRotationListener
	{
		void onUserChangedRotation(int newRotation);
	}

	public interface OnUserChangedMatrixListener
	{
		void onUserChangedMatrix(Matrix newMatrix, MotionEvent touchEvent);
	}
}
