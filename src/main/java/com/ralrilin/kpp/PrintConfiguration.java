/*
 * Holds the PrintHub print options (direct print, header sheet, default paper surface and default
 * quality) that setupPrintOption sends and onGetPrintOptionDone returns. A new instance has both
 * flags false and both defaults null until set.
 */
package com.ralrilin.kpp;

public class PrintConfiguration
{
	boolean directPrint;
	boolean hasHeaderSheet;
	EPaperSurfaceType defaultPaperType;
	EPrintQuality defaultPrintQuality;
	/**
	 * Starts false; it is package-private with no accessor here, so only code in this package
	 * reads or changes it.
	 */
	boolean clientUnlock = false;
	
	public boolean isDirectPrint()
	{
		return directPrint;
	}
	/**
	 * Turn on|off direct print for the PrintHub.
	 * @param directPrint true|false
	 */
	public void setDirectPrint(boolean directPrint)
	{
		this.directPrint = directPrint;
	}
	public boolean isHasHeaderSheet()
	{
		return hasHeaderSheet;
	}
	public void setHasHeaderSheet(boolean hasHeaderSheet)
	{
		this.hasHeaderSheet = hasHeaderSheet;
	}
	public EPaperSurfaceType getDefaultPaperType()
	{
		return defaultPaperType;
	}
	public void setDefaultPaperType(EPaperSurfaceType defaultPaperType)
	{
		this.defaultPaperType = defaultPaperType;
	}
	public EPrintQuality getDefaultPrintQuality()
	{
		return defaultPrintQuality;
	}
	public void setDefaultPrintQuality(EPrintQuality defaultPrintQuality)
	{
		this.defaultPrintQuality = defaultPrintQuality;
	}
}
