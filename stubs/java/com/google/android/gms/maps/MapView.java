/*
 * Stand-in for com.google.android.gms.maps.MapView (play-services-maps, dropped here because
 * its map never becomes ready under Robolectric). A plain FrameLayout with a map-coloured
 * background that draws nothing else; its GoogleMap keeps the map state in memory.
 * getMapAsync calls onMapReady on the main thread once onCreate has been called and the view has
 * been laid out (so newLatLngBounds can use its size), as the real view does once its map loads.
 * The app forwards onCreate, onResume, onPause and onDestroy; the last three do nothing here.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private boolean created, laidOut;

    public MapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        map = new GoogleMap();
        map.view = this;
        setBackgroundColor(0xFFE5E3DF);
    }

    /** For SupportMapFragment, which keeps one map across the views it makes. */
    MapView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        map.view = this;
        setBackgroundColor(0xFFE5E3DF);
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        deliver();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        waiting.add(callback);
        deliver();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        laidOut = true;
        deliver();
    }

    private void deliver() {
        if (!created || !laidOut || waiting.isEmpty()) return;
        final List<OnMapReadyCallback> callbacks = new ArrayList<>(waiting);
        waiting.clear();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (OnMapReadyCallback callback : callbacks) callback.onMapReady(map);
            }
        });
    }
}
