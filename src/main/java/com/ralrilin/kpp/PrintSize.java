/*
 * Describes a print size as its size type plus pixel dimensions stored by edge length rather than
 * by width and height, so orientation doesn't matter.
 */
package com.ralrilin.kpp;

public class PrintSize {
    private EPrintSizeType size;
    private int longEdgePixel;
    private int shortEdgePixel;

    PrintSize(EPrintSizeType size, int wPixel, int hPixel) {
        this.size = size;

        // Sorts the edges: 1800x1200 and 1200x1800 both give long 1800 and short 1200. Equal edges
        // take the else branch and come out the same.
        if (wPixel > hPixel) {
            longEdgePixel = wPixel;
            shortEdgePixel = hPixel;
        }else{
            longEdgePixel = hPixel;
            shortEdgePixel = wPixel;
        }
    }

    public EPrintSizeType getSize() {
        return size;
    }

    public int getLongEdgePixel() {
        return longEdgePixel;
    }
    public int getShortEdgePixel() {
        return shortEdgePixel;
    }
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[Print Size: ");
        // size must not be null, because a switch on a null enum throws NullPointerException;
        // constants not listed print as UNKNOWN.
        switch (size) {
            case size3_5x5:
                sb.append("3.5x5");
                break;
            case size4x6:
                sb.append("4x6");
                break;
            case size5x7:
                sb.append("5x7");
                break;
            case size6x8:
                sb.append("6x8");
                break;
            case size8x10:
                sb.append("8x10");
                break;
            default:
                sb.append("UNKNOWN");
                break;
        }
        sb.append(" (long edge: ").append(longEdgePixel);
        sb.append(")(short edge: ").append(shortEdgePixel);
        sb.append(")]");
        return sb.toString();
    }
}
