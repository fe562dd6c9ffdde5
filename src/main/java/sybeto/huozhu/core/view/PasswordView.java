/*
 * Turns an EditText into a six-box PIN pad. Input is limited to at most six digits. onDraw paints
 * only the box grid and one dot per character. onTextChanged hands the text to the listener each
 * time it reaches six characters. reset clears the text, so entry can start over.
 */
package sybeto.huozhu.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Six-digit pay password field: draws six boxes with a dot for each digit entered (never the
 * digits) and reports the password once the sixth digit is in.
 */
public class PasswordView extends EditText {

    private static final int LENGTH = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnInputFinishListener listener;

    public interface OnInputFinishListener {
        void onFinish(String password);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // With at most six characters, onTextChanged never sees a longer text.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setLongClickable(false);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setOnInputFinishListener(OnInputFinishListener listener) {
        this.listener = listener;
    }

    /** Clears the digits entered. */
    public void reset() {
        setText("");
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Fires every time the length becomes six, so after reset and a new entry the listener is
        // called again.
        if (listener != null && text.length() == LENGTH) {
            listener.onFinish(text.toString());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Splits the width into six equal cells; for example, a width of 600 gives cells 100 wide.
        float cell = getWidth() / (float) LENGTH;
        float height = getHeight();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(0xFFCCCCCC);
        // The frame is inset by one pixel so the two-pixel stroke is not cut off at the view's
        // edges.
        canvas.drawRect(1, 1, getWidth() - 1, height - 1, paint);
        for (int i = 1; i < LENGTH; i++) {
            canvas.drawLine(cell * i, 0, cell * i, height, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF333333);
        // super.onDraw is never called, so the digits themselves are not drawn; each character
        // gets a dot at the centre of its cell. For example, cell 100 and height 80 give a radius
        // of 10.
        for (int i = 0; i < length(); i++) {
            canvas.drawCircle(cell * (i + 0.5f), height / 2, Math.min(cell, height) / 8, paint);
        }
    }
}
