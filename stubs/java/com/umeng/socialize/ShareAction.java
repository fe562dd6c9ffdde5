package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for Umeng's ShareAction (com.umeng.socialize): there is no share service here, so share()
 * only records what would have been shared (see {@link #getLast()}); nothing is shown.
 */
public class ShareAction {

    private static ShareAction last;

    private final Activity activity;
    private UMWeb media;
    private SHARE_MEDIA platform;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public void share() {
        last = this;
    }

    /** The last action shared, or null. */
    public static ShareAction getLast() {
        return last;
    }

    public Activity getActivity() {
        return activity;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getUrl() {
        return media.getUrl();
    }

    public String getTitle() {
        return media.getTitle();
    }

    public String getDescription() {
        return media.getDescription();
    }
}
