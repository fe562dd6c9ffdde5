package sybeto.huozhu.core.utils.click;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells repeated clicks apart: check(id) is true when the same id was checked less than a second
 * ago.
 */
public class AntiShake {

    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private static final Map<Object, Long> lastClickTimes = new HashMap<>();

    public static boolean check(Object id) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClickTimes.get(id);
        if (last != null && now - last < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTimes.put(id, now);
        return false;
    }
}
