/*
 * A collage layer that converts between its generic name/value Data list and a TextBlock.
 * getTextBlock reads the data into a new TextBlock, and updateTextBlockData writes an edited block
 * back into the same Data entries. defaultSampleText links the two methods. The first update saves
 * the original SampleText before overwriting it with the user's text. getTextBlock then prefers
 * that saved value as the block's default text. fontSize keeps the effective size from the latest
 * update.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.collage;

import com.ralrilin.kodakmomentslib.culumus.bean.product.Data;
import com.ralrilin.kodakmomentslib.culumus.bean.product.Layer;
import com.ralrilin.kodakmomentslib.culumus.bean.text.TextBlock;

public class CollageLayer extends Layer {
    private static final long serialVersionUID = 1L;
    public int fontSize;
    public String defaultSampleText = null;

    @Override
    public TextBlock getTextBlock() {
        TextBlock aTextBlock = null;
        // Only layers whose type is "TextBlock" produce a block; any other type returns null.
        if ("TextBlock".equals(type)) {
            aTextBlock = new TextBlock();
            if (data != null) {
                for (Data aData : data) {
                    // The id is set inside the loop, so an empty data list leaves it unset.
                    aTextBlock.id = contentId;
                    String type = aData.name == null ? "" : aData.name;
                    if ("Alignment".equals(type)) {
                        aTextBlock.alignment = aData.value + "";
                    } else if ("Font".equals(type)) {
                        aTextBlock.fontName = aData.value + "";
                    } else if ("Justification".equals(type)) {
                        aTextBlock.justification = aData.value + "";
                    } else if ("Language".equals(type)) {
                        aTextBlock.language = aData.value + "";
                    } else if ("FontPointSizeMin".equals(type)) {
                        // Sizes go through valueOf, so "12.0" gives 12, and a null value (which
                        // becomes the string "null") gives -1.
                        aTextBlock.sizeMin = valueOf(aData.value + "");
                    } else if ("FontPointSizeMax".equals(type)) {
                        aTextBlock.sizeMax = valueOf(aData.value + "");
                    } else if ("FontPointSizeMinMaxUsed".equals(type)) {
                        aTextBlock.fontSize = aData.value + "";
                    } else if ("DefaultText".equals(type)) {
                        // Unlike the other text fields, a null DefaultText becomes "" rather than
                        // the string "null".
                        aTextBlock.defaultText = aData.value == null ? "" : (aData.value + "");
                    } else if ("Text".equals(type)) {
                        aTextBlock.text = aData.value + "";
                    } else if ("SampleText".equals(type)) {
                        aTextBlock.sampleText = aData.value + "";
                    } else if ("Color".equals(type)) {
                        aTextBlock.color = aData.value + "";
                    } else if ("IsAppendable".equals(type)) {
                        aTextBlock.isAppendable = (Boolean) aData.value;
                    }
                }
            }
            // A non-empty saved sample text overrides DefaultText; otherwise a missing default is
            // set to "" so the returned block never holds null there.
            if (defaultSampleText != null && !"".equals(defaultSampleText)) {
            	aTextBlock.defaultText = defaultSampleText;
            } else {
            	if (aTextBlock.defaultText == null) {
            		aTextBlock.defaultText = "";
            	}
            }
        }
        return aTextBlock;

    }

    @Override
    public void updateTextBlockData(TextBlock textBlock) {
        if (data == null) {
            return;
        }
        // Saves the SampleText once, before the loop below replaces it with the edited text, so
        // getTextBlock can still offer the original sample. With no SampleText entry, "" is saved,
        // which is not null, so the capture never repeats.
        if (defaultSampleText == null) {
            String text = "";
            for (Data aData : data) {
                String type = aData.name == null ? "" : aData.name;
                if ("SampleText".equals(type)) {
                    text = aData.value + "";
                    break;
                }
            }
            defaultSampleText = text;
        }
        for (Data aData : data) {
            textBlock.id = contentId;
            // Takes sizeMinMaxUsed when it is above 0, else the plain size; for example,
            // sizeMinMaxUsed 0 and size 14 give 14.
            if (textBlock.font.sizeMinMaxUsed > 0) {
                fontSize = textBlock.font.sizeMinMaxUsed;
            } else {
                fontSize = textBlock.font.size;
            }
            String type = aData.name == null ? "" : aData.name;
            if ("Alignment".equals(type)) {
                aData.value = textBlock.alignment;
            } else if ("Font".equals(type)) {
                if (textBlock.font != null)
                    aData.value = textBlock.font.name;
            } else if ("Justification".equals(type)) {
                aData.value = textBlock.justification;
            } else if ("Language".equals(type)) {
                aData.value = textBlock.language;
            } else if ("FontPointSize".equals(type)) {
                if (textBlock.font != null) {
                    if (textBlock.font.sizeMinMaxUsed > 0) {
                        aData.value = textBlock.font.sizeMinMaxUsed;
                    } else {
                        aData.value = textBlock.font.size;
                    }
                }
            } else if ("FontPointSizeMinMaxUsed".equals(type)) {
                if (textBlock.font != null) {
                    if (textBlock.font.sizeMinMaxUsed > 0) {
                        aData.value = textBlock.font.sizeMinMaxUsed;
                    } else {
                        aData.value = textBlock.font.size;
                    }
                }
            } else if ("SampleText".equals(type)) {
                aData.value = textBlock.text;
            } else if ("Text".equals(type)) {
                aData.value = textBlock.text;
            } else if ("Color".equals(type)) {
                aData.value = textBlock.color;
            }
        }
    }

    /**
     * Parses a size string to an int, returning -1 for null, empty or unparsable input; a value
     * with a dot is parsed as a double and truncated, so "12.7" gives 12.
     */
    private int valueOf(String value) {
        int result = -1;
        if (value == null || "".equals(value)) {
            return result;
        }
        try {
            // 有的返回0.0
            if (value.contains(".")) {
                result = (int) Double.valueOf(value).doubleValue();
            } else {
                result = Integer.valueOf(value);
            }
        } catch (Exception e) {
        }
        return result;
    }

}
