/*
 * Holds one opening-hours entry for a shop: a day number plus opening and closing times kept as
 * plain strings.
 */
package com.ralrilin.kodakmomentssdk.data.api.model.shop;

public class OpeningHoursApiModel {
    private int day;
    private String open;
    private String close;

    public int getDay() {
        return day;
    }

    public String getOpen() {
        return open;
    }

    public String getClose() {
        return close;
    }
}
