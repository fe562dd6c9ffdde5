package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): there is no Alipay here, so nobody
 * pays. An order string is answered as cancelled by the user ("6001"), a missing one as failed ("4000").
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(orderInfo)) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单支付失败");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
        }
        result.put("result", "");
        return result;
    }
}
