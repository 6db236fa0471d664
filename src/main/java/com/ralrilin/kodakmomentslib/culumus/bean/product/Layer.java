package com.ralrilin.kodakmomentslib.culumus.bean.product;

import com.ralrilin.kodakmomentslib.culumus.bean.text.TextBlock;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One thing placed on a page: an "Image", a "TextBlock" or other content, where it sits
 * (location, in the page's units), its turn, and its named values (crop region, text settings).
 */
public class Layer implements Serializable {
    private static final long serialVersionUID = 1L;

    public String type;
    public ROI location;
    public int angle;
    public boolean pinned;
    public String contentBaseURI;
    public String contentId;
    public ArrayList<Data> data;
    /** Ids of copies the server made of the content (they stand for the same picture). */
    public List<String> copyIds;

    /** The text settings of a text layer; null for a layer that holds no text. */
    public TextBlock getTextBlock() {
        return null;
    }

    /** Puts the text block's settings into this layer's values; a layer without text keeps none. */
    public void updateTextBlockData(TextBlock textBlock) {
    }
}
