package com.ralrilin.kodakmomentslib.culumus.bean.product;

import java.io.Serializable;

/** A product the server made from the user's content (a standard print, ...). */
public class Product implements Serializable {
    private static final long serialVersionUID = 1L;
}
