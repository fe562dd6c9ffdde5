/*
 * Shows the user's orders in three tabs (in progress, finished, cancelled), each an
 * OrderListFragment inside a ViewPager linked to a JTabLayout. The title bar depends on the "role"
 * value in shared preferences: role "1", which is also the default when nothing is stored, gets a
 * right-hand text that opens PluginAllOrderActivity. Any other role gets only a different centre
 * title. Views are bound by ButterKnife in onCreate, and initPresenter returns null.
 */
package sybeto.huozhu.plugin_orderlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.liang.widget.JTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sybeto.huozhu.core.BaseActivity;
import sybeto.huozhu.core.BasePresenter;
import sybeto.huozhu.core.utils.SharedPreferencesUtil;
import sybeto.huozhu.core.utils.ToastUtils;
import sybeto.huozhu.plugin_orderlist.adapter.MyMessageFragmentAdapter;

/**
 * <p>
 * description：我的订单 主页面
 * </p>
 */
public class PluginOrderListMainActivity extends BaseActivity {

    @BindView(R.id.orderlist_tabLayout)
    JTabLayout orderlistTabLayout;
    @BindView(R.id.orderlist_viewpager)
    ViewPager orderlistViewpager;

    @Override
    public int getResId() {
        return R.layout.plugin_orderlist_activity_main;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
    }

    @Override
    public void initView() {

        try {
            // The default "1" means a missing role is treated like role "1", so that user still
            // sees the all-orders entry.
            if ("1".equals(SharedPreferencesUtil.getData(context, "role", "1"))) {
                getRight_txt().setText("所有订单");
                getCenter_txt().setText("我的订单");
                getRight_txt().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(context, PluginAllOrderActivity.class));
                    }
                });
            }else{
                getCenter_txt().setText("订单记录");
            }
        }catch (Exception e){
            e.printStackTrace();
            finish();
            ToastUtils.showShort(context,"插件需要更新");
        }



        // Titles are matched to fragments by position, so titles[1] labels the fragment created
        // with second argument 1.
        String[] titles = {"进行中", "已完成", "已取消"};
        List<Fragment> fragments = new ArrayList<>();
        // All three fragments share first argument 0 and differ only in the second, which follows
        // the tab index 0, 1, 2.
        fragments.add(OrderListFragment.newInstance(0, 0));
        fragments.add(OrderListFragment.newInstance(0, 1));
        fragments.add(OrderListFragment.newInstance(0, 2));

        // With only three pages, a limit of 3 keeps every fragment in memory once it is created,
        // so switching tabs does not rebuild any of them.
        orderlistViewpager.setOffscreenPageLimit(3);
        orderlistViewpager.setAdapter(new MyMessageFragmentAdapter(getSupportFragmentManager(), fragments, Arrays.asList(titles)));
        // Called after setAdapter so the adapter is in place when the tabs are linked to the
        // pager.
        orderlistTabLayout.setupWithViewPager(orderlistViewpager);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the bound fields are only usable once that call has
        // returned.
        ButterKnife.bind(this);
    }

    /**
     * Null presenter: this screen does no presenter work of its own.
     */
    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void loadPlugin(String pluginName, LoadPlugin loadPlugin) {
        super.loadPlugin(pluginName, loadPlugin);
    }



}
