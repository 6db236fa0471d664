package com.ralrilin.kodakmomentslib.culumus.bean.calendar;

import com.ralrilin.kodakmomentslib.culumus.bean.product.Layer;

/** A layer of a calendar page; a month grid holds its days as sublayers. */
public class CalendarLayer extends Layer {
    private static final long serialVersionUID = 1L;

    public CalendarLayer[] sublayers;
}
