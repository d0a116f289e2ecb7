// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app); Alipay is a billing service and is
// not rebuilt. Every payment answers unpaid (resultStatus 6001, cancelled), unless a test's own
// call to setStandInResult has set the answer for the next payment.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static Map<String, String> nextResult;

    public PayTask(Activity activity) {
    }

    /** Stand-in only, for tests: the answer of the next payV2 call (one call). */
    public static synchronized void setStandInResult(String resultStatus, String result, String memo) {
        nextResult = answer(resultStatus, result, memo);
    }

    /** Answers {resultStatus, result, memo}, as Alipay does. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        // Here orderInfo and showPayLoading are ignored and no payment screen opens, unlike the
        // real payV2, which pays the given order through Alipay.
        synchronized (PayTask.class) {
            Map<String, String> result = nextResult;
            nextResult = null;
            return result != null ? result : answer("6001", "", "操作已经取消。");
        }
    }

    private static Map<String, String> answer(String resultStatus, String result, String memo) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", resultStatus);
        answer.put("result", result);
        answer.put("memo", memo);
        return answer;
    }
}
