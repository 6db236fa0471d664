/*
 * Read-only category entry of a shop menu, holding an action string, titles and a list of link
 * identifiers; unlike ShopMenusEntryApiModel, it has no ignore-unknown annotation.
 */
package com.ralrilin.kodakmomentssdk.data.api.model.configuration.shopmenus;

import java.util.List;

public class ShopMenusCategoryEntryApiModel {

    String action;

    String localizedTitle;

    String name;

    List<String> linkIdentifiers;

    public String getAction() {
        return action;
    }

    public String getLocalizedTitle() {
        return localizedTitle;
    }

    public String getName() {
        return name;
    }

    public List<String> getLinkIdentifiers() {
        return linkIdentifiers;
    }


}
