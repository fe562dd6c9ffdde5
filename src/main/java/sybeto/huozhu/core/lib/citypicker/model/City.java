/*
 * Loads a bundled asset file as one string.
 */
package sybeto.huozhu.core.lib.citypicker.model;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class City {

    /** The whole asset fileName as UTF-8 text. */
    public static String getFromAssets(Context context, String fileName) throws IOException {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the asset in chunks of up to 4096 bytes until read reports -1 at the end.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decodes only once all bytes are in, so a multi-byte character split across two
            // chunks stays whole.
            return out.toString("UTF-8");
        }
    }
}
