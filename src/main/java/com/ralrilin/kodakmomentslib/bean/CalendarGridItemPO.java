/*
 * Serializable data holder for one calendar grid cell, carrying a date, content ids, photo infos,
 * an index and text content.
 */
package com.ralrilin.kodakmomentslib.bean;

import java.io.Serializable;
import java.util.List;

public class CalendarGridItemPO implements Serializable {
    private static final long serialVersionUID = 1L;

    public int year;
    public int month;
    public int day = -1;

    public List<String> contentIds;
    public List<PhotoInfo> imageInfos;
    public int holdIndex = -1;
    public String textContent;
}
