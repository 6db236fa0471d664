package com.ralrilin.kodakmomentslib.culumus.bean.greetingcard;

import com.ralrilin.kodakmomentslib.culumus.bean.product.Layer;
import com.ralrilin.kodakmomentslib.culumus.bean.product.Page;

/**
 * A page of a greeting card. It counts how often it changed (its picture must be fetched again)
 * and how often a fetched picture came back.
 */
public class GCPage extends Page<GCLayer> {
    private static final long serialVersionUID = 1L;

    public String pageType = "";
    public String layoutType = "";
    private int mainRefreshCount;
    private int mainRefreshSucCount;

    public int getMainRefreshCount() {
        return mainRefreshCount;
    }

    public int getMainRefreshSucCount() {
        return mainRefreshSucCount;
    }

    /** Takes over the counts of the page this one replaces. */
    public void setPageRefresh(int mainRefreshCount, int mainRefreshSucCount) {
        this.mainRefreshCount = mainRefreshCount;
        this.mainRefreshSucCount = mainRefreshSucCount;
    }

    /** The page changed: its picture is to be fetched once more. */
    public void setPageRefresh() {
        mainRefreshCount++;
    }

    /** The layer's hole: its place among the page's image layers (0 for the first), or -1. */
    public int getHoleIndex(Layer layer) {
        int hole = 0;
        for (GCLayer l : layers) {
            if (l == layer) {
                return hole;
            }
            if ("Image".equals(l.type)) {
                hole++;
            }
        }
        return -1;
    }
}
