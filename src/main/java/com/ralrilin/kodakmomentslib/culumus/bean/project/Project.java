package com.ralrilin.kodakmomentslib.culumus.bean.project;

import java.io.Serializable;

/** A product the user saved on the server ({"Id","Name","ProductDescriptionId"}). */
public class Project implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String productDescriptionId;
}
