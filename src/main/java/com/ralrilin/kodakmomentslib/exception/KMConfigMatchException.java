/*
 * An exception whose code is 304 given as text, with the message "data match", built through
 * WebAPIException.
 */
package com.ralrilin.kodakmomentslib.exception;

public class KMConfigMatchException extends WebAPIException {
	private static final long serialVersionUID = 1L;
	
	
	public static final int MATCH_CODE = 304;
	public KMConfigMatchException(){
		super(1, MATCH_CODE+ "", "data match", null);
	}
}
