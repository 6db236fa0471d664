package com.ralrilin.kodakmomentslib.culumus.bean.text;

import java.io.Serializable;

/**
 * A block of text the text service sets (its id is the content of a "TextBlock" layer): the
 * text, the sample and default texts shown while it is empty, and how it is set.
 */
public class TextBlock implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The alignments a block takes, in the order the text editor's nine buttons show them. */
    public static final String[] fontAlignments = { "TopLeft", "TopCenter", "TopRight", "CenterLeft", "Center",
            "CenterRight", "BottomLeft", "BottomCenter", "BottomRight" };
    /** The justifications: left, center, right. */
    public static final String[] fontJustifications = { "Left", "Center", "Right" };
    /** The colours offered for text (#RRGGBB). */
    public static final String[] fontColors = { "#000000", "#FFFFFF", "#9E9E9E", "#D32F2F", "#F57C00", "#FBC02D",
            "#388E3C", "#1976D2", "#7B1FA2", "#C2185B" };
    /** The point sizes offered. */
    public static final String[] fontSizes = { "8", "10", "12", "14", "16", "18", "20", "24", "28", "32", "36", "48",
            "60", "72" };

    public String id;
    public String text = "";
    public String sampleText = "";
    public String defaultText = "";
    public String fontName = "";
    /** The fitted point size as the layer states it. */
    public String fontSize = "";
    public Font font = new Font();
    public String alignment = "";
    public String justification = "";
    public String language = "";
    public String color = "";
    public int sizeMin = -1;
    public int sizeMax = -1;
    public Boolean isAppendable;
}
