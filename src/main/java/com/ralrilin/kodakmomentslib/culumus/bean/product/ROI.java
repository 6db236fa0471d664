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

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "ROI[x=" + x + ", y=" + y + ", w=" + w + ", h=" + h + ", ContainerW=" + ContainerW + ", ContainerH=" + ContainerH + "]";
    }
}
