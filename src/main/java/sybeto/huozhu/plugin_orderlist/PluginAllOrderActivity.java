/*
 * Hosts the all-orders view: three OrderListFragment pages in type 1 for the in-progress, finished
 * and cancelled tabs, with the tab strip driven by the ViewPager.
 */
package sybeto.huozhu.plugin_orderlist;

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
import sybeto.huozhu.core.adapter.MyFragmentAdapter;

public class PluginAllOrderActivity extends BaseActivity {


    @BindView(R.id.orderlist_tabLayout)
    JTabLayout orderlistTabLayout;
    @BindView(R.id.orderlist_viewpager)
    ViewPager orderlistViewpager;

    @Override
    public int getResId() {
        return R.layout.plugin_orderlist_activity_plugin_all_order;
    }

    @Override
    public void initView() {
        getCenter_txt().setText("所有订单");
        getRight_txt().setText("我的订单");
        // The right title button only closes this screen, returning to whatever opened it.
        getRight_txt().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        String[] titles = new String[]{"进行中", "已完成", "已取消"};
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(OrderListFragment.newInstance(1, 0));
        fragmentList.add(OrderListFragment.newInstance(1, 1));
        fragmentList.add(OrderListFragment.newInstance(1, 2));
        // Keeping all three pages alive means each fragment keeps its list and EventBus
        // subscription while another tab is shown.
        orderlistViewpager.setOffscreenPageLimit(3);
        orderlistViewpager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), fragmentList, Arrays.asList(titles)));
        orderlistTabLayout.setupWithViewPager(orderlistViewpager);
    }


    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    /**
     * Declared here so OrderListFragment, in the same package, can call this protected method on
     * its host when repeating an order.
     */
    @Override
    protected void loadPlugin(String pluginName, LoadPlugin loadPlugin) {
        super.loadPlugin(pluginName, loadPlugin);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigns orderlistTabLayout and orderlistViewpager through
        // PluginAllOrderActivity_ViewBinding.
        ButterKnife.bind(this);
    }
}
