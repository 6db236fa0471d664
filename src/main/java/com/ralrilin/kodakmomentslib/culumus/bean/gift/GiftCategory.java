/*
 * Configuration bean that extends KMConfig and adds gift configuration data as a typed field.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.gift;

import com.ralrilin.kodakmomentslib.culumus.bean.config.KMConfig;

public class GiftCategory extends KMConfig{
	public GiftConfigData configData;
	
	private static final long serialVersionUID = 1L;
}
