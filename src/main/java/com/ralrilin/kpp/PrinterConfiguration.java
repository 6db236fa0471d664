/*
 * Plain mutable holder of a printer model, five size strings and two integer support values. Each
 * setter stores its argument as given, with no checks, and each getter returns the last value set,
 * or null or 0 before any set.
 */
package com.ralrilin.kpp;

public class PrinterConfiguration {

    private String model;
    private String size3R;
    private String size4R;
    private String size5R;
    private String size6R;
    private String size8R;
    /**
     * supportPaper and supportQuality are raw ints; nothing in this class ties them to
     * EPaperSurfaceType or EPrintQuality values.
     */
    private int supportPaper;
    private int supportQuality;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSize3R() {
        return size3R;
    }

    public void setSize3R(String size3R) {
        this.size3R = size3R;
    }

    public String getSize4R() {
        return size4R;
    }

    public void setSize4R(String size4R) {
        this.size4R = size4R;
    }

    public String getSize5R() {
        return size5R;
    }

    public void setSize5R(String size5R) {
        this.size5R = size5R;
    }

    public String getSize6R() {
        return size6R;
    }

    public void setSize6R(String size6R) {
        this.size6R = size6R;
    }

    public String getSize8R() {
        return size8R;
    }

    public void setSize8R(String size8R) {
        this.size8R = size8R;
    }

    public int getSupportPaper() {
        return supportPaper;
    }

    public void setSupportPaper(int supportPaper) {
        this.supportPaper = supportPaper;
    }

    public int getSupportQuality() {
        return supportQuality;
    }

    public void setSupportQuality(int supportQuality) {
        this.supportQuality = supportQuality;
    }
}
