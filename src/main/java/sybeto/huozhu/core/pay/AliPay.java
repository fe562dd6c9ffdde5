package sybeto.huozhu.core.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

import java.util.Map;

import sybeto.huozhu.core.net.AesCallBack;

/**
 * Alipay app payment: the backend signs the order string, the Alipay SDK pays it, and the result
 * comes back on the main thread.
 */
public class AliPay {

    private static final String PAY_SUCCESS = "9000";

    private final Context context;
    private final PayCallBack callBack;

    public interface PayCallBack {
        void paySuccess(String orderCode);

        void payFail();
    }

    /**
     * @param context the paying Activity
     */
    public AliPay(Context context, PayCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    /**
     * Posts params to url, which answers the signed order string, and pays it.
     */
    public void alipay(HttpParams params, String url) {
        OkGo.<String>post(url).params(params).execute(new AesCallBack<String>(context) {
            @Override
            public void onSuccess(Response<String> response) {
                final String orderInfo = response.body();
                final Handler mainHandler = new Handler(Looper.getMainLooper());
                // PayTask blocks until the user leaves the Alipay screen, so it must not run on
                // the main thread.
                new Thread(() -> {
                    final Map<String, String> result = new PayTask((Activity) context).payV2(orderInfo, true);
                    mainHandler.post(() -> {
                        if (PAY_SUCCESS.equals(result.get("resultStatus"))) {
                            callBack.paySuccess(tradeNo(result.get("result")));
                        } else {
                            callBack.payFail();
                        }
                    });
                }).start();
            }
        });
    }

    /** out_trade_no of Alipay's result JSON, or null. */
    private static String tradeNo(String result) {
        try {
            return new JSONObject(result).getJSONObject("alipay_trade_app_pay_response").getString("out_trade_no");
        } catch (Exception e) {
            return null;
        }
    }
}
