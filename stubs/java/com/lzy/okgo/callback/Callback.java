package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/** Stand-in for OkGo's Callback: the steps of one asynchronous request (see Request.execute). */
public interface Callback<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    /** Turns the HTTP answer into T; called on OkHttp's thread. Throwing makes the call an error. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
