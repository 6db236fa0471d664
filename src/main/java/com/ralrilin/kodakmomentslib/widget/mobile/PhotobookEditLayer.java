/*
 * Binds the generic ProductEditLayer to photobook pages, with PBPageView as the page view type, by
 * returning the layout and child view ids it uses.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.util.AttributeSet;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.PhotobookLayer;
import com.ralrilin.kodakmomentslib.culumus.bean.photobook.PhotobookPage;

public class PhotobookEditLayer extends ProductEditLayer<PBPageView, PhotobookPage, PhotobookLayer>{
	public PhotobookEditLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PhotobookEditLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PhotobookEditLayer(Context context) {
		super(context);
	}

	@Override protected int getLayoutId() {
		return R.layout.view_photobook_edit_layer;
	}

	@Override protected int getEditImageViewId() {
		return R.id.product_edit_image_view;
	}

	@Override protected int getDragImageViewId() {
		return R.id.product_drag_image_view;
	}

	@Override protected int getSeekBarId() {
		// Returns 0, which is never a valid Android resource id, in place of a seek bar id.
		return 0;
	}
	
}
