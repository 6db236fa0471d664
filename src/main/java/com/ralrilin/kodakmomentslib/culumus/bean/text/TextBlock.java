package com.ralrilin.kodakmomentslib.culumus.bean.text;

import java.io.Serializable;

/**
 * A block of text the text service sets (its id is the content of a "TextBlock" layer): the
 * text, the sample and default texts shown while it is empty, and how it is set.
 */
public class TextBlock implements Serializable {
    private static final long serialVersionUID = 1L;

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
