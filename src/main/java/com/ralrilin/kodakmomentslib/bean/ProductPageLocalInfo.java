/*
 * Records when a page's image last changed, in epoch milliseconds; the value stays 0 until
 * notifyImageChanged is first called.
 */
package com.ralrilin.kodakmomentslib.bean;

import com.ralrilin.kodakmomentslib.interfaces.IProductImageContent;

public class ProductPageLocalInfo extends ProductContentLocalInfo
implements IProductImageContent{

    private static final long serialVersionUID = 1L;
    private long latestTimeForImageChaned = 0;

    @Override
    public long getLatestTimeForImageChanged() {
        return latestTimeForImageChaned;
    }

    @Override
    public void notifyImageChanged() {
        latestTimeForImageChaned = System.currentTimeMillis();
    }

}
