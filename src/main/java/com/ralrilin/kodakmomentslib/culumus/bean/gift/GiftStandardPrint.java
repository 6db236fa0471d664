/*
 * Describes a created standard-print gift through its URIs, ids, date and pages, and pulls the
 * crop region out of the current page.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.gift;

import com.ralrilin.kodakmomentslib.culumus.bean.product.Data;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GiftStandardPrint implements Serializable{
	public String baseURI = "";
	public String id = "";
	public String productDescriptionBaseURI = "";
	public String productDescriptionId = "";
	public String date = "";
	public GiftPage giftPage;
	public List<GiftPage> giftPages = new ArrayList<GiftPage>();
	
	private static final long serialVersionUID = 1L;

	public ROI getRoi(){
		ROI roi = null;
		// Reads only the first layer of giftPage, so giftPage must be set and have at least one
		// layer; giftPages is not consulted.
		ArrayList<Data> data = giftPage.layers.get(0).data;
		for (Data d : data){
			// The first data item named exactly CropRegion supplies the result; null is returned
			// when none is found.
			if (d.name.equals("CropRegion")){
				roi = (ROI)d.value;
				break;
			}
		}
		return roi;
	}
}
