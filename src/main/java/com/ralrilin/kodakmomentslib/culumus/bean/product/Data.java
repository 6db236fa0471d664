package com.ralrilin.kodakmomentslib.culumus.bean.product;

import java.io.Serializable;

/**
 * One named value of a layer ({"Name","Value","ValueType"}): a text setting (Font, Text, Color,
 * ...), a caption, or a region (valueType "ROIVal", the value then is a {@link ROI}).
 */
public class Data implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public Object value;
    public String valueType;
}
