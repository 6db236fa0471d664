/*
 * Percent-encodes a string for a URL parameter with URLEncoder in UTF-8, which writes spaces as
 * "+".
 */
package com.ralrilin.kodakmomentslib.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URLUtils {
	public static String formatUrlParam(String param)
	{
		param.replaceAll(" ", "%20");
		try {
			param = URLEncoder.encode(param, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return param;
	}
}
