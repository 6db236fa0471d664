/*
 * Holds one layout style as a serializable bean: its id and name, border and drop-shadow
 * recommendations, text-block and caption support, and a base URI, plus string constants whose
 * values match those property names and a few group names.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.content;

import java.io.Serializable;

public class LayoutStyle implements Serializable{
	public String id;
	public String name;
	public boolean recommendBorders;
	public boolean recommendDropShadows;
	/**
	 * Kept as its own flag beside the two separate recommendations; nothing here derives it from
	 * them.
	 */
	public boolean recommendBordersOrDropShadows;
	public boolean textBlocksSupported;
	public boolean captionsSupported;
	public String baseURI;

	public static final String FLAG_LAYOUT_STYLES = "LayoutStyles";
	public static final String FLAG_ID = "Id";
	public static final String FLAG_NAME = "Name";
	public static final String FLAG_RECOMMEND_BORDERS = "RecommendBorders";
	public static final String FLAG_RECOMMEND_DROP_SHADOWS = "RecommendDropShadows";
	public static final String FLAG_RECOMMEND_BORDERS_OR_DROP_SHADOWS = "RecommendBordersOrDropShadows";
	public static final String FLAG_TEXT_BLOCKS_SUPPORTED = "TextBlocksSupported";
	public static final String FLAG_CAPTIONS_SUPPORTED = "CaptionsSupported";
	public static final String FLAG_BaseURI = "BaseURI";
	public static final String FLAG_MOTIF_RESULT= "MotifResult";
	/**
	 * A fixed serialVersionUID stops Java from computing one from the class shape, so adding a
	 * field does not by itself make older serialized data unreadable.
	 */
	private static final long serialVersionUID = 1L;

}
