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

    private UMWeb media;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        return this;
    }

    public void share() {
        last = this;
    }

    /** The last action shared, or null. */
    public static ShareAction getLast() {
        return last;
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
