/*
 * Maps a country code to its region, and from that region to a named environment's server
 * settings. Each lookup scans regions in list order and stops at the first region whose country
 * string contains the code, so an earlier region wins when two match. getEnvironment builds on
 * getEnvironments, and isServerAvaiable builds on getCumulusServer.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.endpointsIntegration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class EndpointIntegration implements Serializable{
	public LinkedHashMap<String, String> countries = new LinkedHashMap<String, String>();
	public List<Region> regions = new ArrayList<Region>();
	
	public String getCumulusServer(String countryCode, String serverName){
		// An empty string, not null, signals that no region matched; isServerAvaiable relies on
		// this.
		String url = "";
		for (Region region : regions){
			if (region.isCountryIncluded(countryCode)){
				url = region.getCumulusServer(serverName);
				break;
			}
		}
		return url;
	}
	
	public List<Environment> getEnvironments(String countryCode){
		// Stays null when no region matches, which getEnvironment checks before iterating.
		List<Environment> environments = null;
		for (Region region : regions){
			if (region.isCountryIncluded(countryCode)){
				environments = region.environments;
				break;
			}
		}
		
		return environments;
	}
	
	/**
	 * Get environment with information as cumulus server uri and tenant for the region of the country
	 */
	public Environment getEnvironment(String countryCode, String name){
		List<Environment> environments = getEnvironments(countryCode);
		if (environments != null){
			for (Environment environment : environments){
				// Names are compared case-insensitively, so "Production" matches "production".
				if (environment.name.equalsIgnoreCase(name)){
					return environment;
				}
			}
		}
		return null;
	}
	
	/**
	 * Test server with countrycode and server name for availability
	 */
	public boolean isServerAvaiable(String countryCode, String serverName){
		// True only when a region matches and yields a non-empty cumulus value for that
		// environment name.
		return !getCumulusServer(countryCode, serverName).equals("");
	}
}
