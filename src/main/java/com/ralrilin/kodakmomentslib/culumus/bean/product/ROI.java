package com.ralrilin.kodakmomentslib.culumus.bean.product;

import java.io.Serializable;

/**
 * A region of interest: x, y, w, h inside a container of ContainerW x ContainerH (the server
 * sends fractions of a 1 x 1 container, or pixels of the image).
 */
public class ROI implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    public double x;
    public double y;
    public double w;
    public double h;
    public double ContainerW;
    public double ContainerH;

    /** Keeps the region inside its container: sizes in (0, 1], corners so the region fits. */
    public void methodMakeROIValueValid() {
        w = Math.min(1, Math.max(w, 0.0001));
        h = Math.min(1, Math.max(h, 0.0001));
        x = Math.min(Math.max(x, 0), 1 - w);
        y = Math.min(Math.max(y, 0), 1 - h);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "ROI[x=" + x + ", y=" + y + ", w=" + w + ", h=" + h + ", ContainerW=" + ContainerW + ", ContainerH=" + ContainerH + "]";
    }
}
