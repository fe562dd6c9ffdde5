package com.umeng.socialize.media;

import android.content.Context;

/** Stand-in for Umeng's UMImage: an image from the app's resources, kept by its id. */
public class UMImage {

    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
