/*
 * Shows a payment option as an image inside a LinearListLayout, inflating payment_button_view into
 * itself and loading the ImgViewSrc attribute into its ImageView.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.widget.LinearListLayout;

public class PaymentButton extends LinearListLayout {
	private final String TAG = getClass().getSimpleName();

	private Drawable src;
	private ImageView imgView;
	
	public PaymentButton(Context context) {
		super(context);
	}

	public PaymentButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this two-argument constructor inflates the layout and sets the image; the other two
		// just call super.
		LayoutInflater.from(context).inflate(R.layout.payment_button_view, this, true);
		TypedArray typeA = context.obtainStyledAttributes(attrs, R.styleable.PaymentButton);
		this.src = typeA.getDrawable(R.styleable.PaymentButton_ImgViewSrc);
		// TypedArray is a pooled object and must be recycled once the drawable has been read.
		typeA.recycle();
		imgView = (ImageView) findViewById(R.id.payment_button_imgv);
		imgView.setImageDrawable(src);
	}

	public PaymentButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	

}
