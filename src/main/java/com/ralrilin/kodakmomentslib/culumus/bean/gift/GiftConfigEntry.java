/*
 * A titled group of gift entries that can find the entry offering a given product identifier.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.gift;

import java.io.Serializable;
import java.util.List;

public class GiftConfigEntry implements Serializable{
	public String title = "";
	public String id = "";
	public List<GiftEntry> giftEntrys; 
	
	public GiftEntry getGiftEntry(String productIdentifier){
		if(null == giftEntrys)
			return null;
		// Returns the first entry in list order with an exact, case-sensitive identifier match, or
		// null when nothing matches.
		for (GiftEntry entry : giftEntrys){
			for (String id : entry.productIdentifiers){
				if (id.equals(productIdentifier)){
					return entry;
				}
			}
		}
		return null;
	}
	
	private static final long serialVersionUID = 1L;
}
