package com.ralrilin.kodakmomentslib.culumus.bean.calendar;

import com.ralrilin.kodakmomentslib.culumus.bean.product.Page;

/** A page of a calendar (a cover or a month). */
public class CalendarPage extends Page<CalendarLayer> {
    private static final long serialVersionUID = 1L;

    public String pageType = "";
    public String layoutType = "";
    /** The theme background's id. */
    public String themeBackground;
}
