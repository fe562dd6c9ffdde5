package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory: there is no WeChat app here. The API accepts a complete
 * request, records it (see {@link #getLastRequest()}) and never answers, so nothing is paid.
 */
public final class WXAPIFactory {

    private static BaseReq lastRequest;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return !TextUtils.isEmpty(id);
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!req.checkArgs()) {
                    return false;
                }
                lastRequest = req;
                return true;
            }
        };
    }

    /** The last request WeChat accepted, or null. */
    public static BaseReq getLastRequest() {
        return lastRequest;
    }
}
