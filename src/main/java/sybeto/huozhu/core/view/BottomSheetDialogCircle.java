/*
 * Makes a dialog sit at the bottom edge and span the full screen width.
 */
package sybeto.huozhu.core.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import sybeto.huozhu.core.R;

/**
 * Dialog across the bottom of the screen, full width, with rounded top corners.
 */
public class BottomSheetDialogCircle extends AppCompatDialog {

    public BottomSheetDialogCircle(Context context) {
        // The BottomDialog style supplies the look, such as the rounded corners.
        super(context, R.style.BottomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Set after super.onCreate, when the dialog's window is in place; the height follows the
        // content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
