package com.ralrilin.kodakmomentslib.culumus.bean.prints;

import com.ralrilin.kodakmomentslib.culumus.bean.product.Product;

/**
 * Print information, including page and date.
 * 
 */
public class StandardPrint extends Product {
	/** the flag for this product. */
	public static final String FLAG_STANDAR_PRINTS = "StandardPrints";
	/** the flag for page. */
	public static final String FLAG_PAGE = "Page";
	/** the flag for date. */
	public static final String FLAG_DATE = "Date";
	
	private static final long serialVersionUID = 1L;
	
	public PrintPage page;
	/**
	 * The date starts as an empty string, not null, while page stays null until assigned.
	 */
	public String date = "";
}
