package com.ralrilin.kodakmomentslib.cumulussocial.bean.moment;

import java.io.Serializable;

/**
 * One size of a moment's photo: its label (Thumbnail, Screen, Original) and its address.
 */
public class SizesEntity implements Serializable {
    private String label;
    private String source;

    public String getLabel() {
        return label;
    }

    public String getSource() {
        return source;
    }
}
