package com.ralrilin.kodakmomentslib.util;

import com.ralrilin.kodakmomentslib.KM2Application;

import java.util.LinkedHashMap;
import java.util.Map;

/** Questions about the shop's loaded data. */
public class CumulusDataUtil {

    /** Whether the shop serves the country (by the environment list); false while none is loaded. */
    public static boolean isCountryCodeValid(String countryCode) {
        LinkedHashMap<String, String> countries = KM2Application.getInstance().getCountries();
        if (countries == null || countryCode == null) {
            return false;
        }
        for (String code : countries.keySet()) {
            if (code.equalsIgnoreCase(countryCode)) {
                return true;
            }
        }
        return false;
    }

    /** The code of the country with that name (ignoring case); "" when there is none. */
    public static String findCountryCodeByName(LinkedHashMap<String, String> countries, String name) {
        if (countries != null) {
            for (Map.Entry<String, String> country : countries.entrySet()) {
                if (country.getValue().equalsIgnoreCase(name)) {
                    return country.getKey();
                }
            }
        }
        return "";
    }
}
