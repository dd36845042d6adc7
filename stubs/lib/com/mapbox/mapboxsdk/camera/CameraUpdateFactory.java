/*
 * Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.camera.CameraUpdateFactory), written from its caller MapActivity. The SDK is a
 * renderer with native libraries; the stand-in keeps the map state and draws a placeholder.
 */
package com.mapbox.mapboxsdk.camera;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** A move to this position. */
    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return current -> cameraPosition;
    }
}
