/*
 * Plain data with no behaviour: every field is public and is set from outside, and pages holds
 * CalendarPage objects whose layers are CalendarLayer.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.calendar;

import java.io.Serializable;
import java.util.List;

/** A calendar the server keeps: when it starts, its pages and the limits on pages and images. */
public class Calendar implements Serializable {
    /**
     * A fixed version id keeps stored or passed copies readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    public String id;
    public String productDescriptionBaseURI;
    public String proDescId;
    public String calendarType;
    public String contentBaseURI;
    public String contentId;
    public String language;
    public int startingMonth;
    public int startingYear;
    public int startingDayOfWeek;
    /**
     * No initializer, so it stays null until set.
     */
    public List<CalendarPage> pages;
    public boolean isDuplex;
    public int minNumberOfPages;
    public int maxNumberOfPages;
    public int numberOfPagesPerBaseProduct;
    public int minNumberOfImages;
    public int maxNumberOfImages;
    public int idealNumberOfImages;
    public int numberOfImages;
    public boolean suggestedCaptionVisibility;
    public boolean canSetTitle;
    public boolean canSetSubtitle;
    public boolean canSetAuthor;
}
