package sybeto.huozhu.otherplugins;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Base of the stand-ins for the activities of the other plug-ins (other programs) that this plug-in
 * starts by class name: it shows the activity's name and the extras it was started with.
 */
public class ExtrasActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(describe(getClass().getSimpleName(), getIntent().getExtras()));
        setContentView(text);
    }

    /** The name, then one "key: value" line per extra. */
    public static String describe(String name, Bundle extras) {
        StringBuilder text = new StringBuilder(name);
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append('\n').append(key).append(": ").append(extras.get(key));
            }
        }
        return text.toString();
    }
}
