/*
 * Plain data with no behaviour: every field is public. The image counts in the book and the
 * unassigned images sit beside the page and image limits.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.photobook;

import java.io.Serializable;
import java.util.List;

/** A photo book the server keeps: its pages, the limits on pages and images, title and author. */
public class Photobook implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String proDescId;
    public String theme;
    /**
     * A List, where GreetingCard keeps an array; it is null until set.
     */
    public List<PhotobookPage> pages;
    public boolean isDuplex;
    public int minNumberOfPages;
    public int maxNumberOfPages;
    public int numberOfPagesPerBaseBook;
    public int minNumberOfImages;
    public int maxNumberOfImages;
    /**
     * A plain int, unlike GreetingCard's nullable Integer, so it cannot tell absent from 0 and
     * defaults to 0.
     */
    public int maxNumberOfImagesPerAddedPage;
    public int maxNumberOfImagesPerBaseBook;
    public int idealNumberOfImagesPerBaseBook;
    public int numberOfImagesInBook;
    /**
     * Also a plain int, so it defaults to 0 where GreetingCard's Integer would be null.
     */
    public int numberOfUnassignedImages;
    public boolean suggestedCaptionVisibility;
    public int sequenceNumberOfIconicPage;
    public boolean canSetTitle;
    public boolean canSetSubtitle;
    public boolean canSetAuthor;
    public String title;
    public String subTitle;
    public String author;
    public String themeBackground;
    public String backgroundUserTint;
}
