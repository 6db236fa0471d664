package com.ralrilin.kodakmomentslib.culumus.bean.imageedit;

import java.io.Serializable;

/** A colour effect the image service can apply (0 is none). */
public class ColorEffect implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
}
