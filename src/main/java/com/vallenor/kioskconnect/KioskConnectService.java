package com.vallenor.kioskconnect;

import android.content.Context;

import java.util.ArrayList;

/**
 * Holds only the most recently started server.
 */
public class KioskConnectService {
	/**
	 * Returned unchanged by getSDKVersion and getSDKBuildDate.
	 */
	protected static String versionName = "2.0.0.0";
	protected static String buildDate = "201506031400N";
	private KioskWifiServer wifiServer;
	private Context mContext;
	
	public KioskConnectService (Context context) {
		super();
		mContext = context;
	}
	
	/**
	 * Starts the KioskWifiServer on a new thread.
	 * It can be stopped with emergencyStopWifiServer().
	 * 
	 * @param listener
	 * @param taggedPhotos
	 * @return	Always true.
	 */
	public boolean startWiFiServer(KioskTransferListener listener, ArrayList<String> taggedPhotos) {
        // Each call replaces wifiServer, so emergencyStopWifiServer reaches only the latest
        // server.
        wifiServer = new KioskWifiServer(mContext, listener, taggedPhotos);
        new Thread(wifiServer).start();
        return true;
	}

	/**
	 * Starts the KioskWifiServer on a new thread.
	 * It can be stopped with emergencyStopWifiServer().  In addition to the list of user tagged photos,
	 * the optional data parameters are passed to the server.
	 * 
	 * @param listener
	 * @param taggedPhotos
	 * @param kioskParameters	The optional data: the order file and user data
	 * @return	Always true.
	 */
	public boolean startWiFiServer(KioskTransferListener listener, ArrayList<String> taggedPhotos, KioskParameters kioskParameters) {
        wifiServer = new KioskWifiServer(mContext, listener, taggedPhotos, kioskParameters);
        new Thread(wifiServer).start();
        return true;
	}
	
	/**
	 * If an emergency type situation occurs and you want to stop kioskConnect regardless
	 * of the progress, calling this will close the KioskWifiServer.
	 */
	public void emergencyStopWifiServer () {
		// Does nothing if no server has been started yet.
		if(wifiServer != null) {
			wifiServer.terminate();
		}
	}
	
	/**
	 * 
	 * @return The kioskSDKLib version.
	 */
	public String getSDKVersion () {
		return versionName;
	}
	
	/**
	 * 
	 * @return The kioskSDKLib build date.
	 */
	public String getSDKBuildDate () {
		return buildDate;
	}
	
}
