/*
 * Holds one batch of theme results, meaning a starting offset, a count and the themes array, plus
 * constants naming their keys.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.content;

import java.io.Serializable;

public class ThemeResults implements Serializable{
	public int startingOffset;
	public int themeCount;
	/**
	 * Nothing in this class keeps the array length equal to themeCount.
	 */
	public Theme[] themes; 
	
	public static final String FLAG_ThemeResults = "ThemeResults";
	public static final String FLAG_StartingOffset = "StartingOffset";
	public static final String FLAG_ThemeCount = "ThemeCount";
	public static final String FLAG_Themes = "Themes";
	
	private static final long serialVersionUID = 1L;
}
