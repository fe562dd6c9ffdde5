package com.liang.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/** Stand-in for the JTabLayout widget (com.liang.widget): the design library's TabLayout, setupWithViewPager included. */
public class JTabLayout extends TabLayout {

    public JTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
