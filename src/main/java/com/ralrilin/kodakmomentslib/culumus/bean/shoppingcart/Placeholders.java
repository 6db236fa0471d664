/*
 * Serializable holder for a base URI, which starts empty, and a list of ID strings, which starts
 * null.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.shoppingcart;

import java.io.Serializable;
import java.util.List;

public class Placeholders implements Serializable{

	private static final long serialVersionUID = 1L;

	public static final String FLAG_BASE_URI = "BaseURI";
	public static final String FLAG_IDS = "Ids";
	public static final String FLAG_PLACEHOLDERS = "Placeholders";

	public String baseURI="";
	public List<String> ids;
}
