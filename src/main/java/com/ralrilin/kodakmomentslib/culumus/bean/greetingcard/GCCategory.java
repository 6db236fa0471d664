/*
 * Adds an identifier and a string-to-integer map to the Content bean; both start non-null, as
 * empty values.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.greetingcard;

import com.ralrilin.kodakmomentslib.culumus.bean.content.Content;

import java.util.HashMap;
import java.util.Map;

public class GCCategory extends Content {


    private static final long serialVersionUID = 1L;

    public String identifier = "";
    public Map<String, Integer> quantityIncrement = new HashMap<String, Integer>();

}
