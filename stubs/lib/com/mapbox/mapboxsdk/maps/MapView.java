/*
 * Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.maps.MapView), written from its caller MapActivity. The SDK is a
 * renderer with native libraries; the stand-in keeps the map state and draws a placeholder.
 */
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.location.modes.CameraMode;

import java.util.Locale;

/**
 * The view of a map. It draws a placeholder: a plain grid, the camera's target and zoom as text, and a
 * dot for the location component's last location. The activity forwards its lifecycle to it.
 */
public class MapView extends View {
    private final MapboxMap map = new MapboxMap(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Hands the map to the callback once this view has been created (on the main thread, later). */
    public void getMapAsync(final OnMapReadyCallback callback) {
        handler.post(() -> {
            if (!destroyed) {
                callback.onMapReady(map);
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        destroyed = false;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float density = getResources().getDisplayMetrics().density;
        canvas.drawColor(Color.rgb(236, 233, 226));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(Color.rgb(210, 206, 196));
        float step = 48 * density;
        for (float x = step; x < width; x += step) {
            canvas.drawLine(x, 0, x, height, paint);
        }
        for (float y = step; y < height; y += step) {
            canvas.drawLine(0, y, width, y, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(14 * density);
        CameraPosition camera = map.getCameraPosition();
        String text = (camera.target != null ? camera.target.toString() : "–")
                + String.format(Locale.US, "  zoom %.1f", camera.zoom);
        canvas.drawText(text, 8 * density, height - 8 * density, paint);
        Location location = map.getLocationComponent().getLastKnownLocation();
        // While tracking, the camera is on the location: the dot is in the middle.
        if (location != null && map.getLocationComponent().isLocationComponentEnabled()
                && map.getLocationComponent().getCameraMode() == CameraMode.TRACKING) {
            paint.setColor(Color.rgb(33, 150, 243));
            canvas.drawCircle(width / 2f, height / 2f, 8 * density, paint);
        }
    }
}
