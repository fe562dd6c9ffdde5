package sybeto.huozhu.plugin_orderlist.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line text that scrolls by itself (marquee) while a wait is in progress, and a plain text
 * once it ends.
 */
public class RunningTextView extends TextView {

    public RunningTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows text on one line, scrolling endlessly when it is wider than the view.
     */
    public void startAnimation(String text) {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setText(text);
        setSelected(true);
    }

    /**
     * Stops the scrolling and shows text as it is, over several lines if needed.
     */
    public void endAnimation(CharSequence text) {
        setSelected(false);
        setEllipsize(null);
        setSingleLine(false);
        setText(text);
    }
}
