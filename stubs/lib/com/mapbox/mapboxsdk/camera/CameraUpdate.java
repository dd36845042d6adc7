/*
 * Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.camera.CameraUpdate), written from its caller MapActivity. The SDK is a
 * renderer with native libraries; the stand-in keeps the map state and draws a placeholder.
 */
package com.mapbox.mapboxsdk.camera;

/** A move of the camera. */
public interface CameraUpdate {
    /** The camera position after the move, from the current one. */
    CameraPosition getCameraPosition(CameraPosition current);
}
