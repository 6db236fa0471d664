/*
 * Holds the settings for one photo in a print-hub order: source and edited paths, edit name and
 * size, rotation, copy count, page size, orientation, a ROI and a width/height swap flag. Each
 * field is reached through a plain getter and setter that store and return the value as given,
 * with no checks or derived values.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.printhub;

import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;

public class PrintHubSaveOrder {

	private String photoEditPath;
	private String photoPath;
	private String editName;
	private String editSize;
	private int rotateDegree;
	private int count;
	private int pageHeight;
	private int pageWidth;
	/**
	 * Only stored here; getPageWidth and getPageHeight return the fields as set whatever this flag
	 * holds, so any swap is up to the caller.
	 */
	private boolean isNeedSwapWidthAndHeightForCalculate;
	private int orientation;
	private ROI roi;
	/**
	 * Separate from photoEditPath; setting either path leaves the other unchanged.
	 */
	private String photoEditPathForPrintHub;
	/**
	 * Zero sizes and a false flag equal Java's field defaults; paths, names and roi stay null, and
	 * count, rotation and orientation stay zero until set.
	 */
	public PrintHubSaveOrder()
	{
		pageHeight = 0;	
		pageWidth = 0;	
		isNeedSwapWidthAndHeightForCalculate = false;
		
	}
	public String getPhotoEditPath() {
		return photoEditPath;
	}
	public void setPhotoEditPath(String photoEditPath) {
		this.photoEditPath = photoEditPath;
	}
	public String getPhotoPath() {
		return photoPath;
	}
	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
	public String getEditName() {
		return editName;
	}
	public void setEditName(String editName) {
		this.editName = editName;
	}
	public String getEditSize() {
		return editSize;
	}
	public void setEditSize(String editSize) {
		this.editSize = editSize;
	}
	public int getRotateDegree() {
		return rotateDegree;
	}
	public void setRotateDegree(int rotateDegree) {
		this.rotateDegree = rotateDegree;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getPageHeight() {
		return pageHeight;
	}
	public void setPageHeight(int pageHeight) {
		this.pageHeight = pageHeight;
	}
	public int getPageWidth() {
		return pageWidth;
	}
	public void setPageWidth(int pageWidth) {
		this.pageWidth = pageWidth;
	}
	public boolean isNeedSwapWidthAndHeightForCalculate() {
		return isNeedSwapWidthAndHeightForCalculate;
	}
	public void setNeedSwapWidthAndHeightForCalculate(
			boolean isNeedSwapWidthAndHeightForCalculate) {
		this.isNeedSwapWidthAndHeightForCalculate = isNeedSwapWidthAndHeightForCalculate;
	}
	public int getOrientation() {
		return orientation;
	}
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	public ROI getRoi() {
		return roi;
	}
	/**
	 * The reference is stored as passed, so later changes to that ROI object show through getRoi.
	 */
	public void setRoi(ROI roi) {
		this.roi = roi;
	}
	public String getPhotoEditPathForPrintHub() {
		return photoEditPathForPrintHub;
	}
	public void setPhotoEditPathForPrintHub(String photoEditPathForPrintHub) {
		this.photoEditPathForPrintHub = photoEditPathForPrintHub;
	}

}
