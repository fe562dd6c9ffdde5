package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/** Stand-in for the WeChat SDK's IWXAPI: the link to the WeChat app. */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
