/*
 * Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.location.modes.RenderMode), written from its caller MapActivity. The SDK is a
 * renderer with native libraries; the stand-in keeps the map state and draws a placeholder.
 */
package com.mapbox.mapboxsdk.location.modes;

/** How the location is drawn. */
public final class RenderMode {
    public static final int NORMAL = 18;
    /** With the bearing of the device. */
    public static final int COMPASS = 4;

    private RenderMode() {
    }
}
