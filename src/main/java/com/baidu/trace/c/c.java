/*
 * Runnable that passes the captured buffer's text to one static a.d accessor when it is non-empty,
 * or passes a fixed code and message to another when it is empty.
 */
package com.baidu.trace.c;

import android.text.TextUtils;

final class c implements Runnable {
    private a.d b;
    private StringBuffer a_3;

    c(a.d d, StringBuffer buffer) {
        this.b = d;
        this.a_3 = buffer;
    }

    @Override
    public final void run() {
        if (!TextUtils.isEmpty(this.a_3.toString())) {
            a.d.access$4700(this.b.a_3, this.b.f, this.a_3.toString(), this.b.b, this.b.g);
        } else {
            a.d.access$4600(this.b.a_3, this.b.f, 14001, "请求失败", this.b.b, this.b.g);
        }
    }
}
