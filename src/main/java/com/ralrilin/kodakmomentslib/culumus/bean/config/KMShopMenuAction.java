/*
 * Plain serializable holder for one shop menu action (a name, title, action string and list of
 * body strings), with a key-name constant paired to each field.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.config;

import java.io.Serializable;
import java.util.List;

public class KMShopMenuAction implements Serializable {
    public static final String FLAG_Name = "Name";
    public static final String FLAG_LocalizedTitle = "LocalizedTitle";
    public static final String FLAG_LocalizedBody = "LocalizedBody";
    public static final String FLAG_Action = "Action";

    public String name;
    public String localizedTitle;
    public List<String> localizedBody;
    public String action;
}
