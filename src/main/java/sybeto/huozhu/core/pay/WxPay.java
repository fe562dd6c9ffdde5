package sybeto.huozhu.core.pay;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import sybeto.huozhu.core.net.AesCallBack;
import sybeto.huozhu.core.utils.ToastUtils;

/**
 * WeChat app payment: the backend signs the pay request and WeChat is asked to pay it. WeChat's
 * answer comes back as the broadcast "cn.cisdom.wxpay.success" (on success only).
 */
public class WxPay {

    private final Context context;

    public WxPay(Context context) {
        this.context = context;
    }

    /**
     * Posts params to url, which answers the signed WeChat pay request, and sends it to WeChat.
     */
    public void pay(HttpParams params, String url) {
        OkGo.<WxPayInfo>post(url).params(params).execute(new AesCallBack<WxPayInfo>(context) {
            @Override
            public void onSuccess(Response<WxPayInfo> response) {
                WxPayInfo info = response.body();
                IWXAPI api = WXAPIFactory.createWXAPI(context, info.appid);
                api.registerApp(info.appid);
                PayReq req = new PayReq();
                req.appId = info.appid;
                req.partnerId = info.partnerid;
                req.prepayId = info.prepayid;
                req.packageValue = info.packageValue;
                req.nonceStr = info.noncestr;
                req.timeStamp = info.timestamp;
                req.sign = info.sign;
                if (!api.sendReq(req)) {
                    ToastUtils.showShort(context, "请先安装微信");
                }
            }
        });
    }

    /** The signed request with WeChat's own field names. */
    static class WxPayInfo {
        String appid;
        String partnerid;
        String prepayid;
        @SerializedName("package")
        String packageValue;
        String noncestr;
        String timestamp;
        String sign;
    }
}
