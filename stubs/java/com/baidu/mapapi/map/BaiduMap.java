package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays of one MapView (in the order
 * added; they may be added from any thread), its map status and its shown info window, and turns
 * the view's touches into map-touch and marker-click callbacks. Nothing is drawn.
 */
public class BaiduMap {
    private final MapView view;
    private final List<Overlay> overlays = new CopyOnWriteArrayList<>();
    private final List<OnMarkerClickListener> markerClickListeners = new CopyOnWriteArrayList<>();
    private volatile MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f, 0f);
    private OnMapLoadedCallback mapLoadedCallback;
    private OnMapTouchListener mapTouchListener;
    private InfoWindow infoWindow;
    private boolean mapLoaded;
    private float downX;
    private float downY;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.zIndex = options.zIndex;
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay overlay : overlays) {
            removeOverlay(overlay);
        }
        hideInfoWindow();
    }

    /** The overlays on the map now, in the order they were added. */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.apply(status, view.getWidth(), view.getHeight());
        view.requestLayout();
    }

    /** Applied at once: without drawing there are no frames to animate through. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
    }

    public boolean isMapLoaded() {
        return mapLoaded;
    }

    void onMapLoaded() {
        mapLoaded = true;
        if (mapLoadedCallback != null) {
            mapLoadedCallback.onMapLoaded();
        }
    }

    /** One listener: a later call replaces the earlier one. */
    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    /** Listeners add up; on a tap they are asked in turn until one returns true. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListeners.add(listener);
    }

    public void removeMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListeners.remove(listener);
    }

    /** Puts the window's view into the map view, laid out above its position (see MapView). */
    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        view.addView(window.getView(), new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow.getView());
            infoWindow = null;
        }
    }

    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    /** Every touch goes to the map-touch listener; a tap (no move past the touch slop) on a marker clicks it. */
    void onTouch(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.hypot(event.getX() - downX, event.getY() - downY) <= ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
            Marker marker = markerAt(event.getX(), event.getY());
            if (marker != null) {
                for (OnMarkerClickListener listener : markerClickListeners) {
                    if (listener.onMarkerClick(marker)) {
                        break;
                    }
                }
            }
        }
    }

    /** The topmost marker whose icon covers the point: highest zIndex, then the last added. */
    private Marker markerAt(float x, float y) {
        Projection projection = getProjection();
        Marker hit = null;
        for (Overlay overlay : overlays) {
            if (!(overlay instanceof Marker) || (hit != null && overlay.zIndex < hit.zIndex)) {
                continue;
            }
            Marker marker = (Marker) overlay;
            if (marker.icon == null || marker.getPosition() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            int width = marker.icon.bitmap.getWidth();
            int height = marker.icon.bitmap.getHeight();
            float left = p.x - marker.anchorX * width;
            float top = p.y - marker.anchorY * height;
            if (x >= left && x < left + width && y >= top && y < top + height) {
                hit = marker;
            }
        }
        return hit;
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }
}
