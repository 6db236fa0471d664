package com.ralrilin.kodakmomentssdk.domain.model.template;

/**
 * A group of product templates that share one print area: its width and how far the safe area
 * lies inside each edge (offsets are negative inwards, in the same unit as the width).
 */
public class TemplateGroup {
    private final float width;
    private final float leftOffset;
    private final float topOffset;
    private final float rightOffset;
    private final float bottomOffset;

    public TemplateGroup(float width, float leftOffset, float topOffset, float rightOffset, float bottomOffset) {
        this.width = width;
        this.leftOffset = leftOffset;
        this.topOffset = topOffset;
        this.rightOffset = rightOffset;
        this.bottomOffset = bottomOffset;
    }

    public float getWidth() {
        return width;
    }

    public float getLeftOffset() {
        return leftOffset;
    }

    public float getTopOffset() {
        return topOffset;
    }

    public float getRightOffset() {
        return rightOffset;
    }

    public float getBottomOffset() {
        return bottomOffset;
    }
}
