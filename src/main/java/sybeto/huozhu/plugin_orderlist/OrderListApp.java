/*
 * Application class for the plugin; after the base initBaiduMap runs, it initializes the Baidu map
 * SDK with this application.
 */
package sybeto.huozhu.plugin_orderlist;

import com.baidu.mapapi.SDKInitializer;

import sybeto.huozhu.core.BaseApplication;

public class OrderListApp extends BaseApplication {

    @Override
    protected void initBaiduMap() {
        super.initBaiduMap();
        //初始化百度地图
        SDKInitializer.initialize(this);
    }
}
