/*
 * Banner made of an id and a list of entries that can be copied with clone.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KMShopMenuBanner implements Serializable, Cloneable {
    public static final String FLAG_ID = "ID";
    public static final String FLAG_Entries = "Entries";

    public String id;
    public List<KMShopMenuBannerEntry> entries;

    @Override
    protected KMShopMenuBanner clone() {
        KMShopMenuBanner res = null;
        try {
            res = (KMShopMenuBanner) super.clone();
            if (this.entries != null) {
                // The copy gets its own list, but it holds the same entry objects, so editing an
                // entry through either banner changes both. Only adding or removing entries stays
                // separate. If entries is null, the copy keeps null.
                res.entries = new ArrayList<KMShopMenuBannerEntry>();
                for (KMShopMenuBannerEntry entry : this.entries) {
                    res.entries.add(entry);
                }
            }
        } catch (CloneNotSupportedException e) {
            // If cloning fails, res stays null and the caller gets null back.
            e.printStackTrace();
        }
        return res;
    }
}
