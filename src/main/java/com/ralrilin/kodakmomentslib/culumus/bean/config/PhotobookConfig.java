/*
 * Config that extends the base config with a photobook data payload.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.config;

public class PhotobookConfig extends KMConfig {
	private static final long serialVersionUID = 1L;

	public PhotobookConfigData configData;
}
