/*
 * Holds a theme id and an array of backgrounds, which is null until set. CalendarTheme extends
 * both the theme and its nested BackGround.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.content;

import java.io.Serializable;

/** A design theme and the page backgrounds it offers. */
public class Theme implements Serializable {
    private static final long serialVersionUID = 1L;

    public static class BackGround implements Serializable {
        private static final long serialVersionUID = 1L;
        public String id;
        public String name;
        public String imageURL;
        public String glyphURL;
    }

    public String id;
    public BackGround[] backGrounds;
}
