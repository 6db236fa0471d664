/*
 * Holds one retailer's id, name and two yes/no switches as the shop's answer gives them.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.retailer;

import java.io.Serializable;

public class Retailer implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public boolean canBePreferred;
    public boolean cloLite;
}
