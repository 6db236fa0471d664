package com.ralrilin.kodakmomentslib.culumus.bean.product;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a product: its size, margins (top, left, bottom, right), how many images it takes
 * and its layers. Its picture is at baseURI + id + "/preview".
 */
public class Page<L extends Layer> implements Serializable {
    private static final long serialVersionUID = 1L;

    public String baseURI;
    public String id;
    public int sequenceNumber;
    public float width;
    public float height;
    public float[] margin = new float[4];
    public int minNumberOfImages;
    public int maxNumberOfImages;
    public List<L> layers;
}
