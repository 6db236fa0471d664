/*
 * Plain serializable record of one named environment's endpoints: the cumulus server, the tenant,
 * and several feed, upload and account settings, found by name through Region and
 * EndpointIntegration.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.endpointsIntegration;

import java.io.Serializable;

public class Environment implements Serializable{
	public String name;
	public String cumulus;
	public String tenant;
	public String social_moments_version;
	public String ka_moments_feed;
	public String ka_user_account;
	public String moments_feed;
	public String moments_upload;
	
	private static final long serialVersionUID = 1L;
}
