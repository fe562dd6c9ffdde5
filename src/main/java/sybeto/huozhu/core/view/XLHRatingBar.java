/*
 * Builds five fixed-size star images in a horizontal row and lets callers recolour them.
 * setCountSelected walks the children in order and gives each one the red or the gray image.
 */
package sybeto.huozhu.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import sybeto.huozhu.core.R;
import sybeto.huozhu.core.utils.ScreenUtils;

/**
 * Row of five stars; the first {@link #setCountSelected(int) count} are red, the rest gray.
 */
public class XLHRatingBar extends LinearLayout {

    private static final int STAR_COUNT = 5;

    public XLHRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Each star is 14 dp square, with a 2 dp margin on its right.
        int size = ScreenUtils.dip2px(context, 14);
        for (int i = 0; i < STAR_COUNT; i++) {
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = ScreenUtils.dip2px(context, 2);
            addView(new ImageView(context), params);
        }
        // Every star starts gray until a caller sets a count.
        setCountSelected(0);
    }

    /**
     * Star i is red exactly when i < count, so count 3 gives red, red, red, gray, gray. A count of
     * 0 or below grays all five, and 5 or more makes all five red.
     */
    public void setCountSelected(int count) {
        for (int i = 0; i < STAR_COUNT; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < count
                    ? R.mipmap.supei_currency_evaluate_red : R.mipmap.supei_currency_evaluate_gray);
        }
    }
}
