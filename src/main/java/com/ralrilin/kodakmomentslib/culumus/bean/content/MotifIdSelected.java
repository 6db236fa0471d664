/*
 * Serializable pair of an id and a base URI, with constants naming the two matching keys.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.content;

import java.io.Serializable;

public class MotifIdSelected implements Serializable{
	public String id;
	public String baseURI;
	
	public static final String FLAG_BASE_URI = "BaseURI";
	public static final String FLAG_ID = "Id";
	
	private static final long serialVersionUID = 1L;
}
