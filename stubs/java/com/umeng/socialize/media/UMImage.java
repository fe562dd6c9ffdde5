package com.umeng.socialize.media;

import android.content.Context;

/** Stand-in for Umeng's UMImage: an image from the app's resources (nothing here shows it). */
public class UMImage {

    public UMImage(Context context, int resId) {
    }
}
