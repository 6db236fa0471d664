package com.vallenor.kioskconnect;

/**
 * A kiosk transfer listener. 
 * Developers wishing to monitor the status and error states using a KioskWifiServer must 
 * implement this interface in order to receive state notifications.
 */
public interface KioskTransferListener {
	
	/**
	 * KioskWifiServer started and ready to accept requests.
	 */
	void kioskWifiServerStarted();
	
	/**
	 * KioskWifiServer was terminated successfully.
	 */
	void kioskWifiServerTerminated();
	
	/**
	 * KioskWifiServer was terminated with an error.
	 */
	void kioskWifiServerTerminatedWithError();
	
	/**
	 * KioskWifiServer was terminated due to a lost connection.
	 */
	void kioskWifiServerTerminatedWithLostConnection();
	/**
	 * KioskWifiServer was terminated as unauthorized.
	 */
	void kioskWifiServerTerminatedUnauthorized();

	/**
	 * Receives the results of an "autosend" response.
	 * If data/values are present, they will be included in the KioskResponseResults.
	 * 
	 * @param kioskResponseResults
	 */
	void onGetKioskResponseResults (KioskResponseResults kioskResponseResults);
}
