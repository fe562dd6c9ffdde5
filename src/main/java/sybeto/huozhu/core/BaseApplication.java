package sybeto.huozhu.core;

import android.app.Application;
import android.util.Log;

import com.didi.virtualapk.PluginManager;

import java.io.File;
import java.util.Arrays;

/**
 * Host application: sets up the map SDK, then loads every plug-in apk found in the folder named by
 * the system property "huozhu.plugin.dir".
 */
public class BaseApplication extends Application {

    private static final String TAG = "BaseApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        initBaiduMap();
        loadPlugins();
    }

    /**
     * Hook for the map SDK set-up; the application of each app initialises the SDK here.
     */
    protected void initBaiduMap() {
    }

    private void loadPlugins() {
        String dir = System.getProperty("huozhu.plugin.dir");
        File[] apks = dir == null ? null : new File(dir).listFiles((d, name) -> name.endsWith(".apk"));
        if (apks == null) {
            Log.w(TAG, "no plug-in folder: " + dir);
            return;
        }
        Arrays.sort(apks);
        PluginManager pluginManager = PluginManager.getInstance(this);
        for (File apk : apks) {
            try {
                pluginManager.loadPlugin(apk);
            } catch (Exception e) {
                Log.e(TAG, "cannot load plug-in " + apk, e);
            }
        }
    }
}
