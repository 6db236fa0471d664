package com.ralrilin.kodakmomentslib.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Provides methods to encode/decode data in Base64-URL format
 */
public class Base64URL {

	/**
	 * Base64-URL encodes a string
	 * @param input The string data to encode
	 * @return A Base64-URL encoded string, or null if the input is invalid or there is an error
	 */
	public static String encode(String input) {
		String encoded = null;
		// Null or empty input gives null, not an empty string.
		if (input != null && input.length() != 0) {
			try {
				byte[] data = input.getBytes("UTF-8");
				encoded = encode(data);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return encoded;
	}
	
	/**
	 * Base64-URL encodes binary data
	 * @param input The binary data to encode
	 * @return A Base64-URL encoded string, or null if the input is invalid or there is an error
	 */
	public static String encode(byte[] input) {
		String encoded = null;
		if (input != null && input.length != 0) {
			try {
				encoded = new String(Base64.encode(input, 0, input.length, Base64.NO_WRAP), "UTF-8");
				// Cuts at the last '=' again and again until none is left, so every padding
				// character is dropped.
				int index = encoded.lastIndexOf("=");
				while (index != -1) {
					encoded = encoded.substring(0, index);
					index = encoded.lastIndexOf("=");
				}
				//Base64-URL spec: '+' -> '-', '/' -> '_'
				encoded = encoded.replace('+', '-').replace('/', '_');
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return encoded;
	}
	
	/**
	 * Base64-URL decodes a string
	 * @param input The string data to decode
	 * @return A Base64-URL decoded string, or null if the input is invalid or there is an error
	 */
	public static String decode(String input) {
		String decoded = null;
		if (input != null && input.length() != 0) {
			//Base64-URL spec: '+' <- '-', '/' <- '_'
			input = input.replace('-', '+').replace('_', '/');
			//Add padding
			input = addBase64Padding(input);
			try {
				byte[] data = input.getBytes("UTF-8");
				decoded = decode(data);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return decoded;
	}
	
	/**
	 * The input must not be null. The decoded bytes are read as UTF-8 text, so only textual
	 * payloads round-trip.
	 */
	public static String decode(byte[] input) {
		String decoded = null;
		try {
			decoded = new String(Base64.decode(input, 0, input.length, 0), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return decoded;
	}
	
	private static String addBase64Padding(String input) {
		String padded = input;
		// Unpadded Base64 has length 0, 2 or 3 modulo 4. For example, "YWI" (length 3) becomes
		// "YWI=". A remainder of 1 cannot be valid and is left unchanged.
		switch(padded.length() % 4) {
		case 2:
			padded += "==";
			break;
		case 3:
			padded += "=";
			break;
		}
		return padded;
	}
}
