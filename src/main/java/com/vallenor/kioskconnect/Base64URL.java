package com.vallenor.kioskconnect;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Class containing static methods for converting between Base64 and "URL-safe"
 * Base64. In URL-safe Base64, plus and slash characters are replaced with '-'
 * and '_', respectively. In addition, all padding ('=') characters are removed.
 */
public class Base64URL {
	/**
	 * Encodes the UTF-8 bytes of val. Returns null for null or empty input, or if UTF-8 encoding
	 * throws.
	 */
	public static String encode(String val) {
		String encoded = null;
		if (val == null || val.length() == 0) {
			// don't return even a partially encoded string if we can't encode
			// the entire thing
			return null;
		}

		try {
			byte[] bytes = val.getBytes("UTF-8");
			encoded = encode(bytes);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return encoded;
	}

	/**
	 * Null or empty input gives null rather than an empty string.
	 */
	public static String encode(byte[] bytes) {
		String encoded = null;
		if (bytes == null || bytes.length == 0) {
			// don't return even a partially encoded string if we can't encode
			// the entire thing
			return null;
		}

		try {
			String newVal = new String(Base64.encode(bytes, 0, bytes.length, Base64.NO_WRAP), "UTF-8");

			// remove trailing "=" and "=="
			int i = newVal.lastIndexOf("=");
			while (i != -1) {
				newVal = newVal.substring(0, newVal.length() - 1);
				i = newVal.lastIndexOf("=");
			}

			// swap + and /
			encoded = newVal.replace('+', '-').replace('/', '_');

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return encoded;
	}

	public static String decode(String val) {
		String decoded = null;
		if (val == null || val.length() == 0) {
			// don't return even a partially decoded string if we can't decode
			// the entire thing
			return null;
		}

		// Undoes the '-' and '_' substitution made by encode so the platform decoder sees standard
		// Base64.
		String newVal = val.replace('-', '+').replace('_', '/');
		// Restores the '=' padding that encode strips.
		newVal = addBase64Padding(newVal);

		try {
			byte[] bytes = newVal.getBytes("UTF-8");
			decoded = decode(bytes);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return decoded;
	}

	/**
	 * Decodes standard Base64 and reads the bytes as UTF-8. Returns null if the input is not valid
	 * Base64 or the UTF-8 conversion throws.
	 */
	public static String decode(byte[] bytes) {
		String decoded = null;

		try {
			decoded = new String(Base64.decode(bytes, 0, bytes.length, Base64.DEFAULT), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}

		return decoded;
	}

	/**
	 * Pads to a multiple of 4. For example, a 6-character input (6 % 4 == 2) gets "==" and becomes
	 * 8 characters. A remainder of 1 cannot occur in valid Base64, so that input is returned
	 * unchanged.
	 */
	private static String addBase64Padding(String val) {
		switch (val.length() % 4) {
		case 0:
			return val; // no padding required

		case 2:
			return val + "=="; // needs 2 padding characters

		case 3:
			return val + "="; // needs 1 padding character
		}

		// must be an invalid length
		return val;
	}
}
