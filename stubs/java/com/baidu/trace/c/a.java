package com.baidu.trace.c;

import android.os.Handler;
import android.os.Looper;

import com.baidu.trace.api.entity.AroundSearchResponse;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

/**
 * Stand-in for the Baidu trace SDK's internal request dispatcher (com.baidu.trace.c.a). It
 * produces an answer's JSON on a background thread and runs it through c: a non-empty answer goes
 * to d.access$4700, which parses it; an empty one (the answer could not be produced) to
 * d.access$4600 with 14001 "请求失败". Either way the listener is called on the main looper.
 * This class holds no anonymous class (and no enum switch), so javac emits no a$1 beside the
 * hand-written one.
 */
public final class a {
    public static final int AROUND_SEARCH = 1;
    public static final int HISTORY_TRACK = 2;
    private static final String TAG = "BaiduTrace";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    /** Calls answer on a new thread; an exception there gives an empty answer. */
    public void request(int type, Callable<String> answer, Object listener, int tag) {
        final d call = new d(this, type, listener, tag);
        new Thread(() -> {
            String json;
            try {
                json = answer.call();
            } catch (Exception e) {
                h.a(TAG, "request " + type + " failed: " + e);
                json = "";
            }
            new c(call, new StringBuffer(json)).run();
        }).start();
    }

    void answer(int type, String json, Object listener, int tag) {
        h.a(TAG, "answer " + type + ": " + json);
        Object response;
        if (type == AROUND_SEARCH) {
            AroundSearchResponse around = gson.fromJson(json, AroundSearchResponse.class);
            around.tag = tag;
            response = around;
        } else {
            response = gson.fromJson(json, HistoryTrackResponse.class);
        }
        handler.post(() -> call(listener, response));
    }

    void fail(int type, int status, String message, Object listener, int tag) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("message", message);
        answer(type, json.toString(), listener, tag);
    }

    private static void call(Object listener, Object response) {
        if (response instanceof AroundSearchResponse) {
            ((OnEntityListener) listener).onAroundSearchCallback((AroundSearchResponse) response);
        } else {
            ((OnTrackListener) listener).onHistoryTrackCallback((HistoryTrackResponse) response);
        }
    }

    /** One request: its dispatcher, type, listener and tag, as c reads them. */
    static final class d {
        final a a_3;
        final int f;
        final Object b;
        final int g;

        d(a a_3, int f, Object b, int g) {
            this.a_3 = a_3;
            this.f = f;
            this.b = b;
            this.g = g;
        }

        static void access$4700(a a_3, int f, String response, Object b, int g) {
            a_3.answer(f, response, b, g);
        }

        static void access$4600(a a_3, int f, int status, String message, Object b, int g) {
            a_3.fail(f, status, message, b, g);
        }
    }
}
