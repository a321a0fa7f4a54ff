package com.ym.orchard.utils.server.alipay;

import java.util.Map;

/**
 * The answer of PayTask.payV2: resultStatus ("9000" paid) and result (the signed order answer).
 */
public class PayResult {

    private final String resultStatus;
    private final String result;

    public PayResult(Map<String, String> rawResult) {
        // A null map, or a missing key, leaves the field null.
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        result = rawResult == null ? null : rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
