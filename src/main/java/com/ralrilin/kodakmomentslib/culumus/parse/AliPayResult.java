/*
 * Splits a payment result string at semicolons into key=value parts and keeps only the
 * resultStatus and result values, with one pair of outer braces removed. Other keys and parts
 * without '=' are ignored, and a null string leaves both values empty.
 */
package com.ralrilin.kodakmomentslib.culumus.parse;

/**
 * The result string the Alipay client hands back after a payment:
 * resultStatus={9000};memo={...};result={...}. Parts it lacks read as "".
 */
public class AliPayResult {
    private String resultStatus = "";
    private String result = "";


    public AliPayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // Only the first '=' splits a part, so "result={a=b}" gives the key result and the
            // value "a=b".
            int eq = part.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = part.substring(0, eq).trim();
            String value = part.substring(eq + 1).trim();
            if (value.startsWith("{") && value.endsWith("}")) {
                value = value.substring(1, value.length() - 1);
            }
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("result".equals(key)) {
                result = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

}
