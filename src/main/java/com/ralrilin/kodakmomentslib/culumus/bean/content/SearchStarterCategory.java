/*
 * Groups search starters under one category name; the list is null until set.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.content;

import java.io.Serializable;
import java.util.List;

public class SearchStarterCategory implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public List<SearchStarter> searchStarters;
}
