/*
 * Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.location.modes.CameraMode), written from its caller MapActivity. The SDK is a
 * renderer with native libraries; the stand-in keeps the map state and draws a placeholder.
 */
package com.mapbox.mapboxsdk.location.modes;

/** How the camera follows the location component. */
public final class CameraMode {
    /** The camera stays where it is. */
    public static final int NONE = 8;
    /** The camera follows the location. */
    public static final int TRACKING = 24;

    private CameraMode() {
    }
}
