/*
 * Stand-in for com.google.android.gms.maps.GoogleMap (play-services-maps, dropped here because
 * its map never becomes ready under Robolectric). Nothing is drawn: the map keeps its camera,
 * markers, polylines, style, padding, my-location flag and UI settings in memory. moveCamera and
 * animateCamera both set the camera at once (no animation frames) and then, on the main thread,
 * tell the listeners: onCameraMoveStarted(REASON_DEVELOPER_ANIMATION), onCameraMove, then
 * onCameraIdle, as the real map does for camera changes made by the app. Nothing here makes
 * gestures or map clicks.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private static final float MIN_ZOOM = 2, MAX_ZOOM = 21;

    /** The view the map is shown in; it gives the size and density. */
    MapView view;
    private CameraPosition camera = CameraPosition.builder().target(new LatLng(0, 0)).zoom(MIN_ZOOM).build();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private MapStyleOptions style;
    private boolean myLocationEnabled;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnMapClickListener mapClickListener;

    GoogleMap() {
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final void moveCamera(CameraUpdate update) {
        setCamera(update);
    }

    public final void animateCamera(CameraUpdate update) {
        setCamera(update);
    }

    private void setCamera(CameraUpdate update) {
        CameraPosition next = update.position != null ? update.position : fit(update.bounds, update.padding);
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        camera = zoom == next.zoom ? next : CameraPosition.builder().target(next.target).zoom(zoom).build();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cameraMoveStartedListener != null) {
                    cameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
                }
                if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
                if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
            }
        });
    }

    /** The camera that shows the whole box inside the padded view, as big as it fits. */
    private CameraPosition fit(LatLngBounds bounds, int padding) {
        int width = view == null ? 0 : view.getWidth();
        int height = view == null ? 0 : view.getHeight();
        if (width == 0 || height == 0) {
            throw new IllegalStateException("newLatLngBounds: the map view has no size yet (not laid out)");
        }
        int freeWidth = width - paddingLeft - paddingRight - 2 * padding;
        int freeHeight = height - paddingTop - paddingBottom - 2 * padding;
        if (freeWidth <= 0 || freeHeight <= 0) {
            throw new IllegalStateException("newLatLngBounds: the map view is too small for the padding");
        }
        // Unlike the real map, which fits a box on the Mercator projection, this zoom comes from a
        // linear scale of pixels per degree taken at zoom 0. Boxes far from the equator therefore
        // get a different zoom than on a device.
        double perDegree = Projection.pixelsPerDegree(0, density());
        double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        double zoom = MAX_ZOOM;
        if (latSpan > 0) zoom = Math.min(zoom, log2(freeHeight / (latSpan * perDegree)));
        if (lngSpan > 0) zoom = Math.min(zoom, log2(freeWidth / (lngSpan * perDegree)));
        LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        return CameraPosition.builder().target(center).zoom((float) zoom).build();
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }

    private float density() {
        return view == null ? 1f : view.getResources().getDisplayMetrics().density;
    }


    public final Marker addMarker(MarkerOptions options) {
        return new Marker(options, markers);
    }

    public final Polyline addPolyline(PolylineOptions options) {
        return new Polyline(options, polylines);
    }

    /** Removes every marker and polyline. */
    public final void clear() {
        markers.clear();
        polylines.clear();
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final boolean setMapStyle(MapStyleOptions style) {
        this.style = style;
        // This always reports success and stores the style JSON unread, whereas the real map
        // returns false when it finds problems parsing the style.
        return true;
    }

    public final void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    /**
     * The real map throws SecurityException when neither location permission has been granted.
     * This stub only stores the flag, so callers get past this call without the permission.
     */
    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    public final void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }
}
