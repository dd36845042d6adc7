/*
 * Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.maps.MapboxMap), written from its caller MapActivity. The SDK is a
 * renderer with native libraries; the stand-in keeps the map state and draws a placeholder.
 */
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.location.LocationComponent;

/** The map shown by a MapView: its camera (kept within the zoom limits), style, gestures and location component. */
public final class MapboxMap {
    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final LocationComponent locationComponent;
    private CameraPosition cameraPosition = new CameraPosition.Builder().build();
    private double minZoom = 0.0;
    private double maxZoom = 22.0;
    private Style style;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
        this.locationComponent = new LocationComponent(this);
    }

    public void setMinZoomPreference(double minZoom) {
        this.minZoom = minZoom;
        moveCamera(current -> current);
    }

    public void setMaxZoomPreference(double maxZoom) {
        this.maxZoom = maxZoom;
        moveCamera(current -> current);
    }

    /** Sets the style named by the URI and hands it to the callback. */
    public void setStyle(String uri, Style.OnStyleLoaded callback) {
        style = new Style(uri);
        mapView.invalidate();
        if (callback != null) {
            callback.onStyleLoaded(style);
        }
    }

    /** The loaded style, or null before setStyle. */
    public Style getStyle() {
        return style;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Moves the camera; the placeholder has nothing to animate, so it moves at once. */
    public void animateCamera(CameraUpdate update, int durationMs) {
        moveCamera(update);
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.getCameraPosition(cameraPosition);
        double zoom = Math.max(minZoom, Math.min(maxZoom, next.zoom));
        cameraPosition = new CameraPosition.Builder().target(next.target).zoom(zoom).build();
        mapView.invalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }
}
