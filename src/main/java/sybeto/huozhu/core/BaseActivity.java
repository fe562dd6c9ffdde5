/*
 * Wraps every screen's content in the shared frame from activity_base, whose title bar has a back
 * arrow that finishes the screen. The presenter and the views are ready before initView runs. A
 * subclass can show one progress dialog at a time, listen for broadcasts through handleReceiver,
 * and look up loaded plug-ins by short name. onDestroy closes any open dialog and unregisters the
 * receiver, so neither outlives the screen.
 */
package sybeto.huozhu.core;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.internal.LoadedPlugin;

import sybeto.huozhu.core.utils.ToastUtils;

/**
 * Screen with the host title bar (back arrow, centre title, right text) above the content layout
 * of {@link #getResId()}. onCreate inflates the content, binds the views, creates the presenter
 * and then calls {@link #initView()}.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity {

    protected Context context;
    /**
     * Null until initPresenter runs in onCreate; it is set before initView, so initView may
     * already use it.
     */
    protected P presenter;

    private TextView centerTxt;
    private TextView rightTxt;
    private ProgressDialog progressDialog;
    /**
     * Created on the first registerReceiver call and reused after that, so onDestroy has only one
     * object to unregister.
     */
    private BroadcastReceiver receiver;

    public interface LoadPlugin {
        void plugin(LoadedPlugin plugin);
    }

    public abstract int getResId();

    public abstract void initView();

    public abstract P initPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_base);
        // Adds the subclass layout under base_content (attached now, not just inflated); this must
        // come before ButterKnife.bind, or the subclass's views would not be found.
        getLayoutInflater().inflate(getResId(), (ViewGroup) findViewById(R.id.base_content), true);
        initTitle();
        ButterKnife.bind(this);
        presenter = initPresenter();
        initView();
    }

    protected void initTitle() {
        centerTxt = findViewById(R.id.center_txt);
        rightTxt = findViewById(R.id.right_txt);
        findViewById(R.id.left).setOnClickListener(v -> finish());
    }

    public TextView getCenter_txt() {
        return centerTxt;
    }

    public TextView getRight_txt() {
        return rightTxt;
    }

    /** There is no swipe-back gesture here. */
    public void setSwipeBackEnable(boolean enable) {
    }

    public void onProgressStart() {
        // Returns early when a dialog is already showing, so repeated calls leave a single dialog,
        // and when the screen is finishing.
        if (isFinishing() || progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        progressDialog = ProgressDialog.show(this, null, "加载中...");
    }

    public void onProgressEnd() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Listens for the given actions (until onDestroy); each broadcast goes to handleReceiver.
     */
    public void registerReceiver(String[] actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // Keeps the existing receiver, so every call routes its actions to the same
        // handleReceiver.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    handleReceiver(context, intent);
                }
            };
        }
        registerReceiver(receiver, filter);
    }

    protected void handleReceiver(Context context, Intent intent) {
    }

    /**
     * Calls back with the loaded plug-in "sybeto.huozhu." + pluginName, or tells the user it is
     * missing.
     */
    protected void loadPlugin(String pluginName, LoadPlugin loadPlugin) {
        // The short name gets the package prefix; for example, "order" looks up
        // "sybeto.huozhu.order".
        LoadedPlugin plugin = PluginManager.getInstance(this).getLoadedPlugin("sybeto.huozhu." + pluginName);
        if (plugin == null) {
            ToastUtils.showShort(this, "插件未加载，请稍后重试");
        } else {
            loadPlugin.plugin(plugin);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes any progress dialog still open before the screen goes.
        onProgressEnd();
        if (receiver != null) {
            unregisterReceiver(receiver);
            // Cleared so a later registerReceiver call builds a fresh receiver.
            receiver = null;
        }
        super.onDestroy();
    }
}
