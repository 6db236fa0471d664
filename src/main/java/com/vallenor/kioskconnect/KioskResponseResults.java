/*
 * Builds a serializable result from an autosend JSON command: currency and revenue strings, plus
 * the comma-separated unfulfillable entries split into a list.
 */
package com.vallenor.kioskconnect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * object containing AutoSend Response information. This will be passed to the
 * KioskTransferListener on the onGetKioskResponseResults message
 */
public class KioskResponseResults implements Serializable {
	private static final long serialVersionUID = 1L;

	public String currency = "";
	public String revenue = "";
	public List<String> unfulfillableList;

	public static KioskResponseResults parse(JSONObject command) {
		KioskResponseResults results = new KioskResponseResults();
		results.currency = command.optString("Currency");
		results.revenue = command.optString("Revenue");
		String unfulfillable = command.optString("Unfulfillable");
		// optString yields an empty string for a missing key, so the list then stays null; "a,b"
		// gives [a, b].
		if (unfulfillable != null && unfulfillable.length() > 0) {
			// split drops trailing empty entries, so "a,," gives a single item.
			String[] arr = unfulfillable.split(",");
			results.unfulfillableList = new ArrayList<String>(arr.length);
			for (String line : arr) {
				results.unfulfillableList.add(line);
			}
		}

		return results;
	}

}
