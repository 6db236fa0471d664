/*
 * Exception that carries a numeric failure type, a code string and a message along with the
 * underlying exception.
 */
package com.ralrilin.kodakmomentslib.util.productloader;

public class ProductLoaderException extends Exception {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Values for mType; the single-argument constructor uses NOT_CONNECTED_NETWORK with an empty
	 * code and message.
	 */
	public static final int URL_NOT_FOUND = 1;
	public static final int TIME_OUT = 2;
	public static final int SERVER_ERROR = 3;
	public static final int NETWORK_WEAK = 4;
	public static final int NOT_CONNECTED_NETWORK = 5;
	public static final int CUSTOM = 6;

	private int mType;
	private String mCode = ""; 
	private String mMessage = "";
	private Exception mException;
	public ProductLoaderException(int type, String code, String message, Exception exception) {
		super(message, exception);
		mType = type;
		mCode = code;
		mMessage = message;
		mException = exception;
	}
	
	public ProductLoaderException(Exception exception) {
		this(NOT_CONNECTED_NETWORK, "","", exception);
	}

}
