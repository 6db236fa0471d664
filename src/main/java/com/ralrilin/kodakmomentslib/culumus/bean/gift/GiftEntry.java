/*
 * One gift choice with its action, localized title, image URL, name and the product identifiers
 * that GiftConfigEntry searches; the identifiers list starts null.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.gift;

import java.io.Serializable;
import java.util.List;

public class GiftEntry implements Serializable{
	public String action = "";
	public String localizedTitle = "";
	public String imageURL = "";
	public String name = "";
	public List<String> productIdentifiers = null;
	
	private static final long serialVersionUID = 1L;
}
