package com.ym.orchard.utils.server.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * The answer of an Alipay sign-in: resultStatus, and resultCode taken from the result_code field of
 * its "a=b&c=d" result; removeBrackets strips the quotes or braces around a value.
 */
public class AuthResult {

    private final String resultStatus;
    private String resultCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        String result = rawResult == null ? null : rawResult.get("result");
        // A null map, or an empty result, leaves resultCode null.
        if (TextUtils.isEmpty(result)) return;
        for (String field : result.split("&")) {
            if (field.startsWith("result_code=")) {
                String value = field.substring("result_code=".length());
                // Strips leading quotes or braces and trailing ones: "\"200\"" gives 200. With
                // several result_code fields, the last one is kept.
                resultCode = removeBrackets ? value.replaceAll("^[\"{]+|[\"}]+$", "") : value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
