package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

/**
 * Stand-in for the Baidu map SDK's MapView: a FrameLayout holding a (blank) map surface, the
 * logo, a scale bar and zoom controls, in that child order, plus the shown info window. It owns
 * one BaiduMap, reports the map loaded once after its first layout, and hands every touch to it.
 */
public class MapView extends FrameLayout {
    private final BaiduMap map;
    private final View scale;
    private final ZoomControls zoom;
    private boolean loadPosted;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        scale = new View(context);
        zoom = new ZoomControls(context);
        zoom.setOnZoomInClickListener(v -> zoomBy(1));
        zoom.setOnZoomOutClickListener(v -> zoomBy(-1));
        addView(new View(context));
        addView(new ImageView(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        addView(scale, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        addView(zoom, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showScaleControl(boolean show) {
        scale.setVisibility(show ? VISIBLE : GONE);
    }

    public void showZoomControls(boolean show) {
        zoom.setVisibility(show ? VISIBLE : GONE);
    }

    /** Custom styles only matter to drawing, which this stand-in does not do. */
    public static void setMapCustomStyleEnable(boolean enable) {
    }

    public static void setMapCustomStylePath(String path) {
    }

    /** There is no rendering to resume or pause. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    private void zoomBy(float delta) {
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(map.getMapStatus().zoom + delta).build()));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.getInfoWindow();
        if (window != null) {
            View v = window.getView();
            Point p = map.getProjection().toScreenLocation(window.getPosition());
            int x = p.x - v.getMeasuredWidth() / 2;
            int y = p.y + window.yOffset - v.getMeasuredHeight();
            v.layout(x, y, x + v.getMeasuredWidth(), y + v.getMeasuredHeight());
        }
        if (!loadPosted) {
            loadPosted = true;
            post(map::onMapLoaded);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
        map.onTouch(event);
        return true;
    }
}
