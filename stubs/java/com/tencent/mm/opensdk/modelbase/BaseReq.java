package com.tencent.mm.opensdk.modelbase;

/** Stand-in for the WeChat SDK's BaseReq: a request to the WeChat app. */
public abstract class BaseReq {

    /** Whether the request carries everything WeChat needs. */
    public abstract boolean checkArgs();
}
