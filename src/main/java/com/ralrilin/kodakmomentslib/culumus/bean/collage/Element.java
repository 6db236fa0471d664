package com.ralrilin.kodakmomentslib.culumus.bean.collage;

import com.ralrilin.kodakmomentslib.culumus.bean.product.ROI;

import java.io.Serializable;

/** Where one piece of content sits in an alternate layout of a collage page. */
public class Element implements Serializable {
    private static final long serialVersionUID = 1L;

    public String contentId;
    public ROI location;
    public int angle;
}
