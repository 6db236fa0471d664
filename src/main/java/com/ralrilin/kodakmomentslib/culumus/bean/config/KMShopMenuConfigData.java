/*
 * Shop menu config data holding an id, the initially selected value and a list of menu entries.
 * Its clone copies the list and every entry in it.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KMShopMenuConfigData implements Serializable, Cloneable {
    public static final String FLAG_ID = "ID";
    public static final String FLAG_InitialSelected = "InitialSelected";
    public static final String FLAG_Entries = "Entries";
    public String id;
    public String initialSelected;
    public List<KMShopMenuConfigEntry> entries;

    @Override
    public KMShopMenuConfigData clone() {
        KMShopMenuConfigData res = null;
        try {
            res = (KMShopMenuConfigData) super.clone();
            if (this.entries != null) {
                // Each entry is cloned in turn, so the copy's entries are separate objects, unlike
                // the shared entries in a banner copy.
                res.entries = new ArrayList<KMShopMenuConfigEntry>();
                for (KMShopMenuConfigEntry entry : this.entries) {
                    res.entries.add(entry.clone());
                }
            }
        } catch (CloneNotSupportedException e) {
            // On failure the stack trace is printed and null is returned.
            e.printStackTrace();
        }
        return res;
    }
}
