package com.ralrilin.kodakmomentslib.culumus.bean.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A piece of designed content (a card design, a background) from the content service. */
public class Content implements Serializable {
    private static final long serialVersionUID = 1L;

    public String baseURI;
    public String id;
    public String localizedName;
    public String usage;
    public String strClass;
    public String vendor;
    public String glyphURL;
    public int numAssetGroups;
    public boolean bearsRoyalty;
    public int width;
    public int height;
    public int contentCount;
    public List<String> productIdentifiers = new ArrayList<String>();
}
