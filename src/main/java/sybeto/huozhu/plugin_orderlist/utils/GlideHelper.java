/*
 * Static helpers that load images into ImageViews with Glide from URL strings, drawable resource
 * ids or files, optionally cropped to a circle by GlideCircleTransform. Resource ids are turned
 * into android.resource URIs by resourceIdToUri before loading.
 */
package sybeto.huozhu.plugin_orderlist.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

public class GlideHelper {
    public static final String ANDROID_RESOURCE = "android.resource://";
    public static final String FOREWARD_SLASH = "/";
    /**
     * Load image as a circle.
     *
     * @param context
     * @param realUrl
     * @param imageView
     */
    public static void displayCricleImage(Context context, String realUrl, ImageView imageView){
        // A null context or view skips the load silently; realUrl itself is passed on unchecked.
        if(context != null && imageView != null){
            Glide.with(context).load(realUrl)
                    .transform(new GlideCircleTransform(context))
                    .crossFade()
                    .into(imageView);
        }

        return;
    }


    /**
     * Load image.
     *
     * @param context
     * @param realUrl
     * @param imageView
     */
    public static void displayImage(Context context, String realUrl, ImageView imageView){
        if(context != null && imageView != null){
            Glide.with(context).load(realUrl).crossFade().into(imageView);
        }

        return;
    }

    /**
     * Load resource image as a circle.
     *
     * @param context
     * @param resourceId
     * @param imageView
     */
    public static void displayCricleImage(Context context, int resourceId, ImageView imageView){
        if(context != null && imageView != null){
            // Applies the same circle crop as the URL version, here to the resource URI.
            Glide.with(context).load(resourceIdToUri(context, resourceId)).crossFade().transform(new GlideCircleTransform(context)).into(imageView);
        }

        return;
    }

    /**
     * Load resource image.
     *
     * @param context
     * @param resourceId
     * @param imageView
     */
    public static void displayImage(Context context, int resourceId, ImageView imageView){

        if(context != null && imageView != null){
            Glide.with(context).load(resourceIdToUri(context, resourceId)).crossFade().into(imageView);
        }

        return;
    }

    /**
     * File loads have no cross-fade, unlike the other helpers.
     */
    public static void displayImage(Context context, File file, ImageView imageView) {
        if(context != null && imageView != null){
            Glide.with(context).load(file).into(imageView);
        }

        return;
    }

    public static Uri resourceIdToUri(Context context, int resourceId) {
        return Uri.parse(ANDROID_RESOURCE + context.getPackageName() + FOREWARD_SLASH + resourceId);
    }
}
