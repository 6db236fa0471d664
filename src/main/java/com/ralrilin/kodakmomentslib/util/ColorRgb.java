package com.ralrilin.kodakmomentslib.util;

import java.io.Serializable;
import java.util.Locale;

/**
 * A colour by its red, green and blue parts (0-255), written "#RRGGBB" for the web API.
 */
public class ColorRgb implements Serializable {
    private static final long serialVersionUID = 1L;

    public int red;
    public int green;
    public int blue;

    public ColorRgb(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public String toHexString() {
        return String.format(Locale.US, "#%02X%02X%02X", red, green, blue);
    }

    public static String getWhiteHexString() {
        return new ColorRgb(255, 255, 255).toHexString();
    }
}
