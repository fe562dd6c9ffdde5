/*
 * Persists per-order start and end map coordinates, each with a save time, as one JSON array under
 * the preference key "fake". saveFakeLatLng and deleData both read the whole array through
 * getFakeLatLng, change it and write it back whole, so each call replaces the stored value.
 */
package sybeto.huozhu.plugin_orderlist.model;

import android.content.Context;

import com.apkfuns.logutils.LogUtils;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import sybeto.huozhu.core.utils.SharedPreferencesUtil;

/**
 * 保存的经纬度信息
 */
public class FakeLatLng implements Serializable {
    private String orderCode = "";
    private List<LatLng> start = new ArrayList<>();
    private List<LatLng> end = new ArrayList<>();
    private long saveTime;

    public static void saveFakeLatLng(Context context, FakeLatLng fakeLatLng) {
        List<FakeLatLng> fakeLatLngs = getFakeLatLng(context);
        // Walking backwards lets remove(i) run without shifting entries still to be checked; every
        // stored entry with the same order code is dropped, leaving the new one as the only entry
        // for that code.
        for (int i = fakeLatLngs.size() - 1; i >= 0; i--) {
            if (fakeLatLng.getOrderCode().equals(fakeLatLngs.get(i).getOrderCode())) {
                fakeLatLngs.remove(i);
            }
        }
        fakeLatLngs.add(fakeLatLng);
        SharedPreferencesUtil.saveData(context, "fake", new Gson().toJson(fakeLatLngs));
        // Logs the full stored array after each save.
        LogUtils.d("SAVE" + new Gson().toJson(fakeLatLngs));
    }

    public static List<FakeLatLng> getFakeLatLng(Context context) {
        // Defaults to "[]" so the first read gives an empty list instead of null.
        String s = (String) SharedPreferencesUtil.getData(context, "fake", "[]");
        return new Gson().fromJson(s, new TypeToken<List<FakeLatLng>>() {
        }.getType());
    }

    /**
     * Keeps the given lists as passed, replacing the empty defaults.
     */
    public FakeLatLng(String orderCode, List<LatLng> start, List<LatLng> end, long saveTime) {
        this.orderCode = orderCode;
        this.start = start;
        this.saveTime = saveTime;
        this.end = end;
    }

    public String getOrderCode() {
        return orderCode;
    }

    /**
     * Removes that order's entries from the stored list and returns what is left.
     */
    public static List<FakeLatLng> deleData(Context context, String orderCode) {
        List<FakeLatLng> fakeLatLngs = getFakeLatLng(context);
        for (int i = fakeLatLngs.size() - 1; i >= 0; i--) {
            if (fakeLatLngs.get(i).getOrderCode().equals(orderCode)) {
                fakeLatLngs.remove(i);
            }
        }
        // Writes the array back even when nothing was removed.
        SharedPreferencesUtil.saveData(context, "fake", new Gson().toJson(fakeLatLngs));
        return fakeLatLngs;
    }

    public List<LatLng> getStart() {
        return start;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public void setStart(List<LatLng> start) {
        this.start = start;
    }

    public List<LatLng> getEnd() {
        return end;
    }

    public void setEnd(List<LatLng> end) {
        this.end = end;
    }
}
