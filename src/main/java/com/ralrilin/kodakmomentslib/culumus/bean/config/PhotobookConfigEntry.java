/*
 * Serializable description of one photobook product: title, subtitle, image URL, id and
 * identifiers, plus nested config entries.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.config;

import java.io.Serializable;
import java.util.List;

public class PhotobookConfigEntry implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String FLAG_PRODUCT_IDENTIFIER = "ProductIdentifier";
	public static final String FLAG_PRODUCT_IDENTIFIERS = "ProductIdentifiers";
	public static final String	FLAG_Localized_Title = "LocalizedTitle";
	public static final String	FLAG_Localized_Subtitle = "LocalizedSubtitle";
	public static final String	FLAG_ImageURL = "ImageURL";
	public static final String	FLAG_ID = "ID";
	public static final String	FLAG_ENTRIES = "Entries";
	
	/**
	 * The string fields start as empty strings rather than null, but the two lists start null, so
	 * callers must check them.
	 */
	public String localizedTitle = "";
	public String localizedSubtitle = "";
	public String imageURL = "";
	public String id = "";
	/**
	 * A single identifier and a list of identifiers are kept side by side.
	 */
	public String productIdentifier = "";
	public List<String> productIdentifiers;
	public List<KMConfigEntry> entries;
}
