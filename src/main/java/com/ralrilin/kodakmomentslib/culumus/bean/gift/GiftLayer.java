/*
 * Layer subtype used on gift pages, with no fields of its own.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.gift;

import com.ralrilin.kodakmomentslib.culumus.bean.product.Layer;

public class GiftLayer extends Layer {
	private static final long serialVersionUID = 1L;
}
