package com.ralrilin.kodakmomentslib.widget.mobile;

import com.ralrilin.kodakmomentslib.bean.items.PrintItem;

import java.util.List;

/**
 * The print sizes choice for the picked photos. Only its listener is used so far: the gallery's
 * next dialog takes one beside the print items it is opened with.
 */
public final class PrintSizesDialog {

	private PrintSizesDialog() {
	}

	/** Hears that the print items (sizes and counts of the picked photos) changed. */
	public interface PrintItemsChangedListener {
		void onPrintItemsChanged(List<PrintItem> printItems);
	}
}
