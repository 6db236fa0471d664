package com.ralrilin.kodakmomentslib.culumus.bean.greetingcard;

import java.io.Serializable;

/** A greeting card the server keeps, made from a card design: its pages and image limits. */
public class GreetingCard implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String productDescriptionBaseURI;
    public String proDescId;
    public String theme;
    public GCPage[] pages;
    public boolean isDuplex;
    public int minNumberOfPages;
    public int maxNumberOfPages;
    public int numberOfPagesPerBaseCard;
    public int minNumberOfImages;
    public int maxNumberOfImages;
    /** Null when the card takes no added pages. */
    public Integer maxNumberOfImagesPerAddedPage;
    public int maxNumberOfImagesPerBaseCard;
    public int idealNumberOfImagesPerBaseCard;
    public int numberOfImagesInCard;
    /** Null when the server does not say. */
    public Integer numberOfUnassignedImages;
    public boolean suggestedCaptionVisibility;
    public boolean canSetTitle;
    public boolean canSetSubtitle;
    public boolean canSetAuthor;
}
