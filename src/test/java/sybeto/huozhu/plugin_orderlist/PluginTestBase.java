package sybeto.huozhu.plugin_orderlist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import sybeto.huozhu.backend.BackendServer;
import sybeto.huozhu.core.model.EventBus_receive;
import sybeto.huozhu.core.utils.click.AntiShake;
import sybeto.huozhu.core.view.PayPopup;
import sybeto.huozhu.plugin_orderlist.model.EventBus_cancleOrder;
import sybeto.huozhu.plugin_orderlist.model.EventBus_orderSuccess;
import sybeto.huozhu.plugin_orderlist.model.EventBus_payFreight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh state of the backend stand-in, with the plug-in loaded by the application.
 * Each test starts from what a fresh app has: screens a test started are left after it (so no later test's
 * events, requests or timers reach them), and no request of it is still on its way.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {

    /** Stands for the order list: records the events the screens post. */
    public static class HeardEvents {
        final List<String> events = new ArrayList<>();

        @Subscribe
        public void on(EventBus_cancleOrder e) {
            events.add("cancel " + e.getOrderId());
        }

        @Subscribe
        public void on(EventBus_orderSuccess e) {
            events.add("success " + e.getOrderCode() + " " + e.getType());
        }

        @Subscribe
        public void on(EventBus_payFreight e) {
            events.add("freight " + e.getOrderCode() + " " + e.getType() + " " + e.getMoney());
        }

        @Subscribe
        public void on(EventBus_receive e) {
            events.add("receive " + e.getOrderCode());
        }
    }

    protected final HeardEvents heard = new HeardEvents();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        BackendServer.start().reset();
        // Every test's device clock starts at the same time: click times kept from another test would drop this test's clicks.
        Field times = AntiShake.class.getDeclaredField("lastClickTimes");
        times.setAccessible(true);
        ((Map<?, ?>) times.get(null)).clear();
        EventBus.getDefault().register(heard);
    }

    @After
    public void leaveScreens() throws Exception {
        EventBus.getDefault().unregister(heard);
        waitForAnswers();
        for (ActivityController<?> screen : screens) {
            if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
        waitForAnswers();
    }

    /** Starts the screen with the intent its caller builds; the test leaves it at its end. */
    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Starts the screen the activity asked for, which must be of that class. */
    public <T extends Activity> T startNext(Activity from, Class<T> cls) {
        return start(cls, assertStarted(from, cls.getName()));
    }

    /** Leaves a screen the test started (pause, stop, destroy), as the user going back does. */
    public void leave(Activity activity) {
        for (ActivityController<?> screen : screens) {
            if (screen.get() == activity) screen.pause().stop().destroy();
        }
    }

    /** Opens the order details with the extras the order list puts, and waits until the order shows. */
    public PluginOrderDetailsActivity openDetails(String orderCode, boolean showOnly) throws Exception {
        PluginOrderDetailsActivity details = start(PluginOrderDetailsActivity.class, detailsIntent(orderCode, showOnly));
        waitFor(() -> ((RecyclerView) details.findViewById(R.id.recycler_detail)).getAdapter() != null);
        // the delayed scroll set-up runs
        idle(500);
        return details;
    }

    public PluginOrderDetailsActivity openDetails(String orderCode) throws Exception {
        return openDetails(orderCode, false);
    }

    /** The intent the order list builds for an order's details (own orders: not show-only). */
    public static Intent detailsIntent(String orderCode, boolean showOnly) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginOrderDetailsActivity.class);
        intent.putExtra("extra_orderid", orderCode);
        intent.putExtra("extra_is_show", showOnly);
        return intent;
    }

    public static Intent assertStarted(Activity from, String className) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(className, started.getComponent().getClassName());
        return started;
    }

    /** Runs the main looper until the condition holds: network answers arrive on OkHttp threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in time");
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until every request sent has had its answer handled (OkGo keeps each call until then). */
    public static void waitForAnswers() throws Exception {
        Field field = OkGo.class.getDeclaredField("calls");
        field.setAccessible(true);
        List<?> calls = (List<?>) field.get(OkGo.getInstance());
        waitFor(() -> {
            synchronized (calls) {
                return calls.isEmpty();
            }
        });
    }

    /** Lets time pass on the device. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A user can only tap what is shown; the click's posted work runs. */
    public static void click(View view) {
        assertTrue("not shown", view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the latest dialog is a showing one of exactly that class. */
    public static <T extends Dialog> T waitForDialog(Class<T> cls) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getClass() == cls
                && ShadowDialog.getLatestDialog().isShowing());
        return cls.cast(ShadowDialog.getLatestDialog());
    }

    /** Picks a way to pay in the pay popup and confirms. */
    public static void payWith(PayPopup popup, int way) {
        click(popup.findViewById(way));
        click(popup.findViewById(sybeto.huozhu.core.R.id.pay_confirm));
    }

    /** Pays from the balance and returns the password dialog that asks for the six digits. */
    public static Dialog payFromBalance(PayPopup popup) throws Exception {
        payWith(popup, sybeto.huozhu.core.R.id.pay_balance);
        return waitForDialog(Dialog.class);
    }

    public static void typePassword(Dialog dialog, String digits) {
        EditText view = dialog.findViewById(sybeto.huozhu.core.R.id.pwdView);
        for (char c : digits.toCharArray()) {
            view.append(String.valueOf(c));
        }
    }

    public static JsonObject shipper() {
        return BackendServer.start().state().getAsJsonObject("shipper");
    }

    /** The order as the backend holds it now. */
    public static JsonObject order(String code) {
        for (JsonElement e : BackendServer.start().state().getAsJsonArray("orders")) {
            if (code.equals(e.getAsJsonObject().get("orderCode").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError("no order " + code);
    }

    /** The texts the activity's window shows. */
    public static List<String> shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
