package sybeto.huozhu.core.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import sybeto.huozhu.core.utils.AESUtil;
import sybeto.huozhu.core.utils.SharedPreferencesUtil;
import sybeto.huozhu.core.utils.StringUtils;
import sybeto.huozhu.core.utils.ToastUtils;

/**
 * Callback for backend answers {"code":200,"msg":"…","data":"<AES of the JSON of T>"}. T is the
 * type argument of the (anonymous) subclass. Any code other than 200 goes to onError with the
 * message "code:msg", and onError shows msg.
 */
public abstract class AesCallBack<T> implements Callback<T> {

    private final Context context;
    private final boolean showDialog;
    private ProgressDialog dialog;

    public AesCallBack(Context context) {
        this(context, true);
    }

    /**
     * @param showDialog whether a progress dialog shows while the request runs
     */
    public AesCallBack(Context context, boolean showDialog) {
        this.context = context;
        this.showDialog = showDialog;
    }

    /**
     * Tags the request with the context, so a screen cancels what it still waits for with
     * OkGo.getInstance().cancelTag(context).
     */
    @Override
    public void onStart(Request<T, ? extends Request> request) {
        request.tag(context);
        if (showDialog && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = ProgressDialog.show(context, null, "加载中...");
        }
    }

    @Override
    public void onSuccess(Response<T> response) {
    }

    @Override
    public void onError(Response<T> response) {
        Throwable e = response.getException();
        ToastUtils.showShort(context, e instanceof ApiException ? ((ApiException) e).msg : "网络连接失败，请稍后重试");
    }

    @Override
    public void onFinish() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
        int code = json.get("code").getAsInt();
        if (code != 200) {
            throw new ApiException(code, json.has("msg") ? json.get("msg").getAsString() : "");
        }
        JsonElement data = json.get("data");
        if (data == null || data.isJsonNull() || data.getAsString().isEmpty()) {
            return null;
        }
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return new Gson().fromJson(AESUtil.decrypt(data.getAsString()), type);
    }

    /**
     * Request signature: MD5 of the saved token followed by the app key.
     */
    public static String getAppKey(Context context) {
        return StringUtils.md5(SharedPreferencesUtil.getData(context, "token", "") + AESUtil.KEY);
    }

    private static class ApiException extends Exception {
        final String msg;

        ApiException(int code, String msg) {
            super(code + ":" + msg);
            this.msg = msg;
        }
    }
}
