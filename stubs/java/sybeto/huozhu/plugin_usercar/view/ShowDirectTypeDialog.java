package sybeto.huozhu.plugin_usercar.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import sybeto.huozhu.core.AppIntent;
import sybeto.huozhu.otherplugins.ExtrasActivity;

/**
 * Stand-in for ShowDirectTypeDialog of plugin_usercar (another program), the dialog that sends an
 * order again: it keeps the intent it is handed and shows its extras.
 */
public class ShowDirectTypeDialog extends Dialog implements AppIntent {

    private Intent intent;

    /** pluginContext is plugin_usercar's context; the stand-in needs nothing from it. */
    public ShowDirectTypeDialog(Context context, Context pluginContext) {
        super(context);
    }

    @Override
    public void startAppActivity(Intent intent) {
        this.intent = intent;
        TextView text = new TextView(getContext());
        text.setText(ExtrasActivity.describe(getClass().getSimpleName(), intent.getExtras()));
        setContentView(text);
        show();
    }

    public Intent getIntent() {
        return intent;
    }
}
