/*
 * Pager adapter that hands fragments and titles to MyFragmentAdapter and replaces its destroyItem
 * with an empty method.
 */
package sybeto.huozhu.plugin_orderlist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.util.List;

import sybeto.huozhu.core.adapter.MyFragmentAdapter;

public class MyMessageFragmentAdapter extends MyFragmentAdapter {
    public MyMessageFragmentAdapter(FragmentManager fm, List<Fragment> listFragment, List<String> listTitle) {
        super(fm, listFragment, listTitle);
    }

    /**
     * With no super call here, no removal runs when a page leaves the adapter's range.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }
}
