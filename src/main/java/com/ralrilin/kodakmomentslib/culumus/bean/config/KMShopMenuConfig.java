/*
 * Shop menu config that extends the base config.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.config;

public class KMShopMenuConfig extends KMConfig {
    public KMShopMenuConfigData configData;

    @Override
    public KMShopMenuConfig clone() {
        KMShopMenuConfig res = (KMShopMenuConfig) super.clone();
        // configData must be non-null, or this throws a NullPointerException.
        res.configData = this.configData.clone();

        return res;
    }
}
