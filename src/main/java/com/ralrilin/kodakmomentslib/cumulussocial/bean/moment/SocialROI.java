package com.ralrilin.kodakmomentslib.cumulussocial.bean.moment;

import java.io.Serializable;

/**
 * The crop of a moment's photo: x, y, w, h as fractions of the photo. toString() is the form sent
 * as a new moment's crop_roi, "x,y,w,h".
 */
public class SocialROI implements Serializable, Cloneable {
    private double x;
    private double y;
    private double w;
    private double h;

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getW() {
        return w;
    }

    public void setW(double w) {
        this.w = w;
    }

    public double getH() {
        return h;
    }

    public void setH(double h) {
        this.h = h;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return x + "," + y + "," + w + "," + h;
    }
}
