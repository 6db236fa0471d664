/*
 * Page type whose layers are GiftLayer, adding nothing else.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.gift;

import com.ralrilin.kodakmomentslib.culumus.bean.product.Page;

public class GiftPage extends Page<GiftLayer>{
	private static final long serialVersionUID = 1L;
}
