/*
 * Plain public fields with no behaviour. No field has an initializer, so body and the strings stay
 * null until set.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.config;

import java.io.Serializable;
import java.util.List;

/** One entry of a carousel or list configuration. */
public class KMConfigEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String title;
    public String subtitle;
    public List<String> body;
    public String action;
    public String actionText;
    public String imageURL;
    public String styleId;
    public String tintColor;
    public String textureId;
}
