package com.ralrilin.kodakmomentslib.culumus.bean.content;

import java.io.Serializable;

/** A ready-made content search (a card occasion): its name, picture and the filters it runs. */
public class SearchStarter implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String glyphUrl;
    public String filters;
    public String language;
    public String rollOnDayOfYear;
    public String rollOffDayOfYear;
}
