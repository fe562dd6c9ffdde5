package com.umeng.socialize.bean;

/** Stand-in for Umeng's SHARE_MEDIA: the share platforms. */
public enum SHARE_MEDIA {
    WEIXIN
}
