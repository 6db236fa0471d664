/*
 * Adds a name, glyph URL and product description id to the inherited theme id and backgrounds.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.calendar;

import com.ralrilin.kodakmomentslib.culumus.bean.content.Theme;

/** A calendar design of one product, with its backgrounds. */
public class CalendarTheme extends Theme {
    private static final long serialVersionUID = 1L;

    /**
     * Adds no fields to the inherited background.
     */
    public static class BackGround extends Theme.BackGround {
        private static final long serialVersionUID = 1L;
    }

    public String name;
    public String glyphUrl;
    public String productDescriptionId;
}
