package com.ralrilin.kodakmomentslib.culumus.bean.text;

import java.io.Serializable;

/** A font the text service can set text in. */
public class Font implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String displayName;
    public String sampleURL;
    public int size;
    /** The size the text was fitted at between the block's least and greatest size; 0 when not fitted. */
    public int sizeMinMaxUsed;
}
