/*
 * Layer subtype for prints; adds nothing but a fixed serialization version id.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.prints;

import com.ralrilin.kodakmomentslib.culumus.bean.product.Layer;

/**
 * Print Layer information.
 * 
 */
public class PrintLayer extends Layer {
	private static final long serialVersionUID = 1L;
}
