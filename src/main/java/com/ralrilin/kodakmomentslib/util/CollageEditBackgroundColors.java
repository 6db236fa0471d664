/*
 * Builds a fixed palette of collage background colours once in the constructor and maps a packed
 * colour int back to its position in it. The list is reachable both as a public field and through
 * the getter, so callers share the same instance.
 */
package com.ralrilin.kodakmomentslib.util;

import android.graphics.Color;

import java.util.ArrayList;

public class CollageEditBackgroundColors {
	
	public  ArrayList<ColorRgb> listBgColor = new ArrayList<ColorRgb>();

	public CollageEditBackgroundColors() {
		initColorList();
	}

	/**
	 * The add order fixes the positions that getIndex returns.
	 */
	private void initColorList() {
		listBgColor.add(new ColorRgb(240, 87, 83));
		listBgColor.add(new ColorRgb(235, 99, 86));
		listBgColor.add(new ColorRgb(231, 116, 86));
		listBgColor.add(new ColorRgb(229, 136, 85));
		listBgColor.add(new ColorRgb(226, 157, 83));
		listBgColor.add(new ColorRgb(223, 173, 83));
		listBgColor.add(new ColorRgb(220, 187, 81));
		listBgColor.add(new ColorRgb(219, 212, 81));
		listBgColor.add(new ColorRgb(190, 215, 82));
		listBgColor.add(new ColorRgb(160, 205, 86));
		listBgColor.add(new ColorRgb(134, 197, 87));
		listBgColor.add(new ColorRgb(89, 186, 137));
		listBgColor.add(new ColorRgb(89, 182, 168));
		listBgColor.add(new ColorRgb(90, 174, 180));
		listBgColor.add(new ColorRgb(91, 144, 178));
		listBgColor.add(new ColorRgb(91, 125, 175));
		listBgColor.add(new ColorRgb(93, 93, 168));
		listBgColor.add(new ColorRgb(114, 93, 167));
		listBgColor.add(new ColorRgb(132, 93, 164));
		listBgColor.add(new ColorRgb(157, 93, 162));
		listBgColor.add(new ColorRgb(160, 94, 128));
		listBgColor.add(new ColorRgb(158, 94, 95));
		listBgColor.add(new ColorRgb(255, 255, 255));
		listBgColor.add(new ColorRgb(253, 247, 250));
		listBgColor.add(new ColorRgb(108, 99, 101));
		listBgColor.add(new ColorRgb(73, 68, 70));
		listBgColor.add(new ColorRgb(56, 51, 52));
		listBgColor.add(new ColorRgb(35, 31, 32));
	}

	public ArrayList<ColorRgb> getColorBgList() {
		return listBgColor;
	}
	
	/**
	 * Each entry is rebuilt with Color.rgb, which makes it fully opaque, so temp must carry alpha
	 * 0xFF to match; for example, Color.rgb(240, 87, 83) returns 0.
	 */
	public int getIndex(int temp) {
		int tempColor;
		for (int i = 0; i < listBgColor.size(); i++) {
			tempColor = Color.rgb(listBgColor.get(i).red,
					listBgColor.get(i).green, listBgColor.get(i).blue);
			if (temp == tempColor) {
				return i;
			}
		}
		// With no match the result is 0, the same as a match on the first entry.
		return 0;
	}
	
	

}
