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
    public ROI methodMakeROIValueValid() {
        w = Math.min(1, Math.max(w, 0.0001));
        h = Math.min(1, Math.max(h, 0.0001));
        x = Math.min(Math.max(x, 0), 1 - w);
        y = Math.min(Math.max(y, 0), 1 - h);
        return this;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "ROI[x=" + x + ", y=" + y + ", w=" + w + ", h=" + h + ", ContainerW=" + ContainerW + ", ContainerH=" + ContainerH + "]";
    }

    /** The region's shape in its container's pixels (width / height) for a region held as fractions of its container. */
    public double getAspectRatio() {
        return (w * ContainerW) / (h * ContainerH);
    }

    /** Turns x, y, w, h from container units into fractions of the container; the container size stays. */
    public void transferToPercentFormat() {
        if (ContainerW > 0 && ContainerH > 0) {
            x /= ContainerW;
            w /= ContainerW;
            y /= ContainerH;
            h /= ContainerH;
        }
    }

    /**
     * Narrows the region (fractions of its container) about its centre so that its shape in the
     * container's pixels is ratio (width / height). A 0.5 x 0.5 region of a 200 x 100 container is
     * 100 x 50 px; ratio 1 makes it 50 x 50 px, w 0.25.
     */
    public void adjustRoiByRatio(float ratio) {
        if (ratio <= 0 || ContainerW <= 0 || ContainerH <= 0) return;
        double pw = w * ContainerW;
        double ph = h * ContainerH;
        double cx = x + w / 2;
        double cy = y + h / 2;
        if (pw / ph > ratio) {
            w = ph * ratio / ContainerW;
        } else {
            h = pw / ratio / ContainerH;
        }
        x = cx - w / 2;
        y = cy - h / 2;
    }
}
