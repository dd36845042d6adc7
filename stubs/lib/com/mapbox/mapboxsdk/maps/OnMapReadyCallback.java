/*
 * Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.maps.OnMapReadyCallback), written from its caller MapActivity. The SDK is a
 * renderer with native libraries; the stand-in keeps the map state and draws a placeholder.
 */
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {
    void onMapReady(MapboxMap mapboxMap);
}
