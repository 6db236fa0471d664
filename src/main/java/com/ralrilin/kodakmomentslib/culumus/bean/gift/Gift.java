/*
 * Serializable gift product holding a creation service type and a standard print, plus string
 * constants whose values name keys for gifting configuration entries and for a created standard
 * print.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.gift;

import java.io.Serializable;

public class Gift implements Serializable{
	/**
	 * Starts as an empty string rather than null.
	 */
	public String productCreationServiceType = ""; 
	public GiftStandardPrint giftStandardPrint;
	
	public static final String FLAG_PRDUCT_GIFT = "GiftingProduct";
	public static final String FLAG_CONFIG_GIFT = "Config";
	public static final String FLAG_CONFIG_ID_GIFT = "ConfigID";
	public static final String FLAG_CONFIG_DATA_GIFT = "ConfigData";
	public static final String FLAG_ENTRIES_GIFT= "Entries";
	public static final String FLAG_ID_GIFT = "ID";
	public static final String FLAG_LOCALIZED_TITLE_GIFT = "LocalizedTitle";
	public static final String FLAG_IMAGE_URL_GIFT = "ImageURL";
	public static final String FLAG_NAME_GIFT ="Name";
	public static final String FLAG_PRDUCT_IDENTIFIERS_GIFT = "ProductIdentifiers";
	public static final String FLAG_ACTION_GIFT = "Action";
	public static final String FLAG_PRDUCT_CREATION_SERVICE_TYPE_GIFT = "ProductCreationServiceType";
	/**
	 * The constants from here on match the fields of GiftStandardPrint: StandardPrint, BaseURI,
	 * Id, the two product-description keys, Date and Page.
	 */
	public static final String FLAG_STANDAR_PRINT_GIFT = "StandardPrint";
	public static final String FLAG_BASE_URL_CREATE_GIFT = "BaseURI";
	public static final String FLAG_ID_CREATE_GIFT = "Id";
	public static final String FLAG_DESCRIPTION_BASE_RUI_CREATE_GIFT = "ProductDescriptionBaseURI";
	public static final String FLAG_DESCRIPTION_ID_CREATE_GIFT = "ProductDescriptionId";
	public static final String FLAG_DATE_CREATE_GIFT = "Date";
	public static final String FLAG_PAGE_GIFT = "Page";
	
	private static final long serialVersionUID = 1L;
}
