package com.ralrilin.kodakmomentslib.culumus.bean.calendar;

import java.io.Serializable;

/** A piece of content a calendar offers (a picture, a holiday set). */
public class CalendarContent implements Serializable {
    private static final long serialVersionUID = 1L;

    public String contentBaseURI;
    public String contentId;
    public String contentType;
}
