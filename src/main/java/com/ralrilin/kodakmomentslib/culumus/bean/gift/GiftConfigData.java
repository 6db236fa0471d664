/*
 * Holds a gift configuration id and its entries; the list stays null until assigned.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.gift;

import java.io.Serializable;
import java.util.List;

public class GiftConfigData implements Serializable, Cloneable{
	public String id = "";
	public List<GiftConfigEntry> entries;
	
	private static final long serialVersionUID = 1L;
}
