/*
 * Starts the backend, then resolves the launcher activity from the app's own launch intent and
 * builds it through Robolectric's lifecycle. It reaches into the first pager page for its
 * RecyclerView and polls until rows are bound. It then prints the title bar, tab and row texts,
 * and draws the decor view into a bitmap written as PNG.
 */
package sybeto.huozhu.plugin_orderlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import sybeto.huozhu.backend.BackendServer;

import static sybeto.huozhu.plugin_orderlist.PluginTestBase.texts;
import static sybeto.huozhu.plugin_orderlist.PluginTestBase.waitFor;

/**
 * Starts the program as the host does: the backend stand-in runs, the application loads the
 * plug-ins by itself, the launcher screen opens. Prints what its window shows once the list has
 * its data and saves the window as target/start-screen.png. Run: mvn -B test -Dtest=StartOrderList
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1280dp")
public class StartOrderList {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A missing launch intent fails here with a NullPointerException, and a non-Activity class
        // name with a ClassCastException.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The call to setup() runs create, start, resume and makes the window visible. The cast
        // fails if the launcher is another activity.
        PluginOrderListMainActivity main = (PluginOrderListMainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        RecyclerView list = ((OrderListFragment) ((FragmentPagerAdapter) main.orderlistViewpager.getAdapter()).getItem(0)).rvMessage;
        // Both checks are needed: data may arrive before the RecyclerView has laid out any child
        // rows.
        waitFor(() -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty() && list.getChildCount() > 0);

        System.out.println();
        // Uses the parent of the centre title, so the whole bar's texts print.
        System.out.println(String.join("    ", texts((View) main.getCenter_txt().getParent())));
        System.out.println(String.join(" | ", texts(main.orderlistTabLayout)));
        // Only attached children are printed, not all adapter data; the tall 1280dp screen lets
        // more rows fit.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(String.join("  ", texts(list.getChildAt(i))));
        }

        View window = main.getWindow().getDecorView();
        // Relies on the layout done in setup(), because createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        // The relative path needs an existing target folder in the working directory; the PNG
        // format ignores the quality argument.
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window saved as " + png);
    }
}
