package com.ralrilin.kodakmomentslib.bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** A map that keeps its entries in insertion order and reads them by position. */
public class SortableHashMap<K, V> extends LinkedHashMap<K, V> {
    private static final long serialVersionUID = 1L;

    /** The value at the position (0 = first put). */
    public V valueAt(int index) {
        return new ArrayList<V>(values()).get(index);
    }
}
