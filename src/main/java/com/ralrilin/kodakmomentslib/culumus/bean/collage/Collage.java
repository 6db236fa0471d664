package com.ralrilin.kodakmomentslib.culumus.bean.collage;

import com.ralrilin.kodakmomentslib.culumus.bean.content.MotifIdSelected;

import java.io.Serializable;

/** A collage the server keeps: one page of the user's photos in a layout of a theme. */
public class Collage implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String productDescriptionBaseURI;
    public String proDescId;
    public CollagePage page;
    /** The theme's id. */
    public String theme;
    /** The motif whose layout styles the collage's pages can take. */
    public MotifIdSelected motifIdSelected;
    public boolean suggestedCaptionVisibility;
    public boolean canSetTitle;
    public boolean canSetSubtitle;
    public boolean canSetAuthor;
    public boolean canSetOrientation;
    public boolean acceptsJournalInput;
}
