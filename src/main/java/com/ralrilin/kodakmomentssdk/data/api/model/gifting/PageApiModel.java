/*
 * Mutable page description extending ResourceApiModel, with a sequence number, width and height,
 * optional minimum and maximum image counts, a list of layers and a margin. It serves as the page
 * of a StandardPrintApiModel, and all values go through plain accessors with no validation.
 */
package com.ralrilin.kodakmomentssdk.data.api.model.gifting;

import com.ralrilin.kodakmomentssdk.data.api.model.ResourceApiModel;

import java.util.List;

public class PageApiModel extends ResourceApiModel {
    /**
     * Primitive, so it reads 0 when never set.
     */
    private int sequenceNumber;
    /**
     * Width and height have no unit or range checks, so zero or negative values pass through
     * unchanged.
     */
    private float width;
    private float height;
    /**
     * Boxed Integer, so an absent limit stays null and is distinct from a limit of 0; unboxing a
     * null getter result into int would throw.
     */
    private Integer minNumberOfImages;
    private Integer maxNumberOfImages;
    private List<LayerApiModel> layers;
    private MarginApiModel margin;

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public Integer getMinNumberOfImages() {
        return minNumberOfImages;
    }

    public void setMinNumberOfImages(Integer minNumberOfImages) {
        this.minNumberOfImages = minNumberOfImages;
    }

    public Integer getMaxNumberOfImages() {
        return maxNumberOfImages;
    }

    public void setMaxNumberOfImages(Integer maxNumberOfImages) {
        this.maxNumberOfImages = maxNumberOfImages;
    }

    public List<LayerApiModel> getLayers() {
        return layers;
    }

    public void setLayers(List<LayerApiModel> layers) {
        this.layers = layers;
    }

    public MarginApiModel getMargin() {
        return margin;
    }

    public void setMargin(MarginApiModel margin) {
        this.margin = margin;
    }
}
