/*
 * Declares a single no-argument callback for a click on connecting to a kiosk.
 */
package com.ralrilin.kodakmomentslib.interfaces.social;

public interface ConnectKioskListener {
	public void  onConnectKioskClick();
}
