/*
 * Serializable alternate collage layout holding a layout id and its elements under the constant
 * key names, plus an isCheck flag.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.collage;

import java.io.Serializable;
import java.util.List;

public class AlternateLayout implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String FLAG_LAYOUT_ID = "LayoutId";
	public static final String FLAG_ELEMENTS = "Elements";
	public String layoutId;
	public List<Element> elements;
	public boolean isCheck;

}
