package com.scwang.smartrefresh.layout.api;

/** Stand-in for SmartRefreshLayout's RefreshLayout interface: what a listener may change on the layout. */
public interface RefreshLayout {

    RefreshLayout setNoMoreData(boolean noMoreData);
}
