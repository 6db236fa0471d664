/*
 * Holds one photo's crop region and its rotation as a plain serializable pair; the getter hands
 * back the stored ROI object itself, and the setters replace values without any check.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.product;

import java.io.Serializable;

/** A photo's crop region together with its turn (degrees clockwise). */
public class ROIWithRotateDegree implements Serializable {
    private static final long serialVersionUID = 1L;

    private ROI roi;
    private int rotateDegree;

    public ROI getRoi() {
        return roi;
    }

    public void setRoi(ROI roi) {
        this.roi = roi;
    }

    public int getRotateDegree() {
        return rotateDegree;
    }

    public void setRotateDegree(int rotateDegree) {
        this.rotateDegree = rotateDegree;
    }
}
