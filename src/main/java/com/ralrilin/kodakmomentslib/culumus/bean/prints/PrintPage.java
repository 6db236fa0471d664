/*
 * Page typed by PrintLayer; adds nothing beyond a fixed serialization version id.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.prints;

import com.ralrilin.kodakmomentslib.culumus.bean.product.Page;

/**
 * Print Page information.
 * 
 */
public class PrintPage extends Page<PrintLayer>{
	private static final long serialVersionUID = 1L;
}
