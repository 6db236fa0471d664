/*
 * Serializable pair of ID and name strings, both null until set, with constants holding their key
 * names.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.retailer;

import java.io.Serializable;

public class ShippingOption implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String FLAG_ID = "Id";
	public static final String FLAG_NAME = "Name";

	public String id;
	public String name;
}
