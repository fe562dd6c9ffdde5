package sybeto.huozhu.core;

import android.content.Intent;

/**
 * A screen of another plug-in that the caller opens with an intent carrying its extras.
 */
public interface AppIntent {

    void startAppActivity(Intent intent);
}
