/*
 * Photobook config data: an id, which starts empty, and a list of photobook entries that starts
 * null.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.config;

import java.io.Serializable;
import java.util.List;

public class PhotobookConfigData implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	
	public static final String FLAG_ENTRIES = "Entries";
	public static final String FLAG_ID = "ID";
	public String id = "";
	public List<PhotobookConfigEntry> entries;
	
}
