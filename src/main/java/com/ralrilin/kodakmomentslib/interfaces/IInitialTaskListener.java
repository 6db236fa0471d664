/*
 * Declares callbacks for each outcome of loading initial data: success, failure with a
 * WebAPIException, an invalid country code, an outdated EULA, and a detected print-hub Wi-Fi.
 */
package com.ralrilin.kodakmomentslib.interfaces;

import com.ralrilin.kodakmomentslib.exception.WebAPIException;

public interface IInitialTaskListener {
	public void onInitialDataSucceed();

	public void onInitialDataFailed(WebAPIException ex);

	public void onCountryCodeInvalided();

	public void onEulaOutdate();

	public void OnDectectPrintHubWifi();
}
