// Stand-in for the Alipay SDK's PayTask, a billing service: a payment answers unpaid (status 4000, the
// SDK's failure status) unless a test's own call has set it to pay; a paid answer carries the order's
// out_trade_no and app_id from the order string and a new trade number.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PayTask {
    private static volatile boolean pays;

    /**
     * The activity is ignored here, while the SDK's PayTask uses it to show payment.
     */
    public PayTask(Activity activity) {
    }

    /** For tests only: whether the following payments succeed. */
    public static void setPaysForTest(boolean pay) {
        pays = pay;
    }

    /** Runs on the caller's (background) thread, as the SDK's does. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("memo", "");
        if (!pays) {
            answer.put("resultStatus", "4000");
            answer.put("result", "");
            return answer;
        }
        try {
            Uri order = Uri.parse("?" + orderInfo);
            String biz = order.getQueryParameter("biz_content");
            JSONObject response = new JSONObject()
                    .put("out_trade_no", biz == null ? "" : new JSONObject(biz).optString("out_trade_no"))
                    .put("trade_no", UUID.randomUUID().toString().replace("-", ""))
                    .put("auth_app_id", order.getQueryParameter("app_id"));
            answer.put("resultStatus", "9000");
            answer.put("result", new JSONObject().put("alipay_trade_app_pay_response", response).toString());
        } catch (JSONException e) {
            answer.put("resultStatus", "4000");
            answer.put("result", "");
        }
        return answer;
    }
}
