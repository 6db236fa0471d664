/*
 * A named region whose country codes sit in one string and whose environments are looked up by
 * case-insensitive name.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.endpointsIntegration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Region implements Serializable{
	private static final long serialVersionUID = 1L;
	public String regionName;
	public String countries;
	public List<Environment> environments = new ArrayList<Environment>();
	
	public boolean isCountryIncluded(String countryCode){
		// This is a case-insensitive substring test: with countries "US,CA" and code "us" it
		// returns true, and any code that occurs inside the string also matches.
		return countries.toLowerCase().contains(countryCode.toLowerCase());
	}
	
	public String getCumulusServer(String serverName){
		String url = "";
		for (Environment env : environments){
			if (env.name.equalsIgnoreCase(serverName)){
				url = env.cumulus;
				break;
			}
		}
		return url;
	}
	
	public boolean isServerAvailable(String serverName){
		// Checks only that an environment with this name exists; unlike getCumulusServer it
		// ignores the cumulus value.
		boolean isAvailable = false;
		for (Environment env : environments){
			if (env.name.equalsIgnoreCase(serverName)){
				isAvailable = true;
				break;
			}
		}
		return isAvailable;
	}
}
