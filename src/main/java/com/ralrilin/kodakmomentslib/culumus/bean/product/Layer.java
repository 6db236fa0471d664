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

    /** The text settings of a "TextBlock" layer, read from its values; null for other layers. */
    public TextBlock getTextBlock() {
        if (!"TextBlock".equals(type)) {
            return null;
        }
        TextBlock block = new TextBlock();
        block.id = contentId;
        for (Data value : data == null ? new ArrayList<Data>() : data) {
            String text = value.value == null ? "" : String.valueOf(value.value);
            if ("Text".equals(value.name)) {
                block.text = text;
            } else if ("SampleText".equals(value.name)) {
                block.sampleText = text;
            } else if ("DefaultText".equals(value.name)) {
                block.defaultText = text;
            } else if ("Font".equals(value.name)) {
                block.fontName = text;
                block.font.name = text;
            } else if ("FontPointSizeMinMaxUsed".equals(value.name)) {
                block.fontSize = text;
            } else if ("Color".equals(value.name)) {
                block.color = text;
            } else if ("Alignment".equals(value.name)) {
                block.alignment = text;
            } else if ("Justification".equals(value.name)) {
                block.justification = text;
            } else if ("Language".equals(value.name)) {
                block.language = text;
            }
        }
        return block;
    }

    /** Puts the text block's text and settings into this layer's values of the same names. */
    public void updateTextBlockData(TextBlock textBlock) {
        for (Data value : data == null ? new ArrayList<Data>() : data) {
            if ("Text".equals(value.name)) {
                value.value = textBlock.text;
            } else if ("Font".equals(value.name) && textBlock.font != null) {
                value.value = textBlock.font.name;
            } else if (("FontPointSize".equals(value.name) || "FontPointSizeMinMaxUsed".equals(value.name)) && textBlock.font != null) {
                value.value = textBlock.font.sizeMinMaxUsed > 0 ? textBlock.font.sizeMinMaxUsed : textBlock.font.size;
            } else if ("Color".equals(value.name)) {
                value.value = textBlock.color;
            } else if ("Alignment".equals(value.name)) {
                value.value = textBlock.alignment;
            } else if ("Justification".equals(value.name)) {
                value.value = textBlock.justification;
            }
        }
    }
}
