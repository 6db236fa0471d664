/*
 * Manages print items, each built from a PhotoInfo and an RssEntry product. It covers creating and
 * deleting items, updating an item's ROI and number, changing the size of all photos given a
 * delete index, and listing both products and items. Start-over, save and restore come from
 * IGeneralManager.
 */
package com.ralrilin.kodakmomentslib.interfaces;

import com.ralrilin.kodakmomentslib.bean.PhotoInfo;
import com.ralrilin.kodakmomentslib.bean.items.PrintItem;
import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;
import com.ralrilin.kodakmomentslib.culumus.bean.retailer.RssEntry;

import java.util.List;

public interface IKM2Manager extends IGeneralManager {
	public void changeAllPhotoSize(List<PhotoInfo> photoList, int deleteIndex,
                                   RssEntry product);

	public PrintItem createPrintItem(PhotoInfo photoInfo, RssEntry product);

	public void deletePrintItem(PhotoInfo photoInfo, RssEntry product);

	public void deletePrintItem(PrintItem printItem);

	public void updateRoi(ROI roi, PrintItem printItem);

	public void updateNumber(int num, PrintItem printItem);

	public List<RssEntry> getPrintProducts();

	public List<PrintItem> getPrintItems();
}
