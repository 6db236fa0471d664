/*
 * One shop menu entry with a title, subtitle, delivery option, optional banner and list of
 * actions. Its clone builds a new action list that still points at the same action objects. It
 * also calls the banner's own clone, which copies the banner's entry list but shares the entries.
 * Changes to actions or banner entries through a copy therefore show in the original too.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KMShopMenuConfigEntry implements Serializable, Cloneable {
    /**
     * These three strings are the named values offered for deliveryOption.
     */
    public static final String DELIVERY_OPTION_IN_STORE = "in-store";
    public static final String DELIVERY_OPTION_CONNECT_TO_KIOSK = "connect-to-kiosk";
    public static final String DELIVERY_OPTION_SHIP_TO_HOME = "ship-to-home";

    public static final String FLAG_ID = "ID";
    public static final String FLAG_LocalizedTitle = "LocalizedTitle";
    public static final String FLAG_DeliveryOption = "DeliveryOption";
    public static final String FLAG_LocalizedSubtitle = "LocalizedSubtitle";
    public static final String FLAG_Banner = "Banner";
    public static final String FLAG_Entries = "Entries";

    public String id;
    public String localizedTitle;
    public String deliveryOption;
    public String localizedSubtitle;
    public KMShopMenuBanner banner;
    public List<KMShopMenuAction> actions;

    @Override
    public KMShopMenuConfigEntry clone() {
        KMShopMenuConfigEntry res = null;
        try {
            res = (KMShopMenuConfigEntry) super.clone();
            if (this.actions != null) {
                res.actions = new ArrayList<KMShopMenuAction>();
                for (KMShopMenuAction action: this.actions) {
                    res.actions.add(action);
                }
            }

            // A null banner is left as the null reference copied by super.clone.
            if (this.banner != null) {
                res.banner = this.banner.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return res;
    }
}
