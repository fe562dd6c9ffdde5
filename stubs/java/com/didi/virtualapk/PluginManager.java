package com.didi.virtualapk;

import android.content.Context;

import com.didi.virtualapk.internal.LoadedPlugin;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for VirtualAPK's PluginManager (com.didi.virtualapk): registers plug-in apks of the host
 * application by their manifest package, with combined resources (see LoadedPlugin). There is one
 * manager per application; a new application (as each Robolectric test has) gets a new one.
 */
public class PluginManager {

    private static PluginManager sInstance;

    private final Context mContext;
    private final Map<String, LoadedPlugin> mPlugins = new ConcurrentHashMap<>();

    private PluginManager(Context context) {
        mContext = context;
    }

    public static synchronized PluginManager getInstance(Context base) {
        Context application = base.getApplicationContext();
        if (sInstance == null || sInstance.mContext != application) {
            sInstance = new PluginManager(application);
        }
        return sInstance;
    }

    public void loadPlugin(File apk) throws Exception {
        LoadedPlugin plugin = new LoadedPlugin(mContext, apk);
        mPlugins.put(plugin.getPackageName(), plugin);
    }

    /** The plug-in with this manifest package, or null when it is not loaded. */
    public LoadedPlugin getLoadedPlugin(String packageName) {
        return mPlugins.get(packageName);
    }
}
