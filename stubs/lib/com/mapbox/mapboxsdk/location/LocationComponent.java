/*
 * Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.location.LocationComponent), written from its caller MapActivity. The SDK is a
 * renderer with native libraries; the stand-in keeps the map state and draws a placeholder.
 */
package com.mapbox.mapboxsdk.location;

import android.location.Location;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapboxMap;

/**
 * Shows the device's location on the map. While its camera mode is TRACKING, every location it gets
 * moves the map's camera there.
 */
public final class LocationComponent {
    private final MapboxMap map;
    private boolean activated;
    private boolean enabled;
    private int renderMode = RenderMode.NORMAL;
    private int cameraMode = CameraMode.NONE;
    private Location lastLocation;

    public LocationComponent(MapboxMap map) {
        this.map = map;
    }

    public void activateLocationComponent(LocationComponentActivationOptions options) {
        activated = true;
    }

    /** Shows or hides the location; it must be activated first. */
    public void setLocationComponentEnabled(boolean enabled) {
        if (!activated) {
            throw new IllegalStateException("The LocationComponent has to be activated first");
        }
        this.enabled = enabled;
        followLocation();
    }

    public boolean isLocationComponentEnabled() {
        return enabled;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void setCameraMode(int cameraMode) {
        this.cameraMode = cameraMode;
        followLocation();
    }

    public int getCameraMode() {
        return cameraMode;
    }

    /** While tracking, zooms the camera (at once: the placeholder has nothing to animate). */
    public void zoomWhileTracking(final double zoom, long durationMs) {
        if (cameraMode == CameraMode.TRACKING) {
            map.moveCamera(current -> new CameraPosition.Builder().target(current.target).zoom(zoom).build());
        }
    }

    public void forceLocationUpdate(LocationUpdate update) {
        lastLocation = update.location;
        followLocation();
    }

    /** The last location the component got, or null. */
    public Location getLastKnownLocation() {
        return lastLocation;
    }

    private void followLocation() {
        if (enabled && cameraMode == CameraMode.TRACKING && lastLocation != null) {
            final LatLng target = new LatLng(lastLocation);
            map.moveCamera(current -> new CameraPosition.Builder().target(target).zoom(current.zoom).build());
        }
    }
}
