/*
 * Optional user details and order file path for the kiosk server; fields default to empty.
 */
package com.vallenor.kioskconnect;

public class KioskParameters {
	public String firstName = "";
	public String lastName = "";
	public String email = "";
	public String orderFilePath = "";
	
	
	public KioskParameters() {
		
	}

}
