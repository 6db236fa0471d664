/*
 * Adds no members to Layer; it only fixes the serialization version id.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.photobook;

import com.ralrilin.kodakmomentslib.culumus.bean.product.Layer;

public class PhotobookLayer extends Layer{

	private static final long serialVersionUID = 1L;

}
