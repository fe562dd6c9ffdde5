package com.lzy.okgo.model;

import java.util.LinkedHashMap;

/**
 * Stand-in for OkGo's HttpParams: form fields in insertion order. A later put of a key replaces it;
 * a null value is left out, as OkGo does.
 */
public class HttpParams {

    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value, boolean... isReplace) {
        if (value != null) {
            urlParamsMap.put(key, value);
        }
    }

    public void put(String key, int value, boolean... isReplace) {
        urlParamsMap.put(key, String.valueOf(value));
    }

    public void put(String key, double value, boolean... isReplace) {
        urlParamsMap.put(key, String.valueOf(value));
    }
}
