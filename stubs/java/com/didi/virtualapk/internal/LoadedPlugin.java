package com.didi.virtualapk.internal;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Stand-in for VirtualAPK's LoadedPlugin (com.didi.virtualapk.internal): one plug-in apk. Its package
 * is read from the apk's compiled AndroidManifest.xml; the apk is added to the host application's
 * AssetManager (combined resources), so the plug-in's resource ids resolve through the host's
 * Resources. Its classes are on the host's class path, so the host class loader loads them.
 */
public class LoadedPlugin {

    private final String mPackageName;
    private final Context mHostContext;
    private final Context mPluginContext;

    public LoadedPlugin(Context hostContext, File apk) throws Exception {
        String location = apk.getAbsolutePath();
        mHostContext = hostContext;
        Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        try {
            int cookie = (Integer) addAssetPath.invoke(assets, location);
            if (cookie == 0) {
                throw new IOException("cannot open " + location);
            }
            mPackageName = readPackageName(assets.openXmlResourceParser(cookie, "AndroidManifest.xml"));
        } finally {
            assets.close();
        }
        addAssetPath.invoke(hostContext.getAssets(), location);
        mPluginContext = new ContextWrapper(hostContext) {
            @Override
            public String getPackageName() {
                return mPackageName;
            }
        };
    }

    private static String readPackageName(XmlResourceParser parser) throws Exception {
        try {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && "manifest".equals(parser.getName())) {
                    return parser.getAttributeValue(null, "package");
                }
            }
            throw new IllegalArgumentException("no <manifest> in the apk");
        } finally {
            parser.close();
        }
    }

    public String getPackageName() {
        return mPackageName;
    }

    public ClassLoader getClassLoader() {
        return mHostContext.getClassLoader();
    }

    /** The host application seen as the plug-in: its package name is the plug-in's. */
    public Context getPluginContext() {
        return mPluginContext;
    }
}
