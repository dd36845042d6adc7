/*
 * Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.geometry.LatLng), written from its caller MapActivity. The SDK is a
 * renderer with native libraries; the stand-in keeps the map state and draws a placeholder.
 */
package com.mapbox.mapboxsdk.geometry;

import android.location.Location;

/** A point on the map. */
public class LatLng {
    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LatLng(Location location) {
        this(location.getLatitude(), location.getLongitude());
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.US, "%.6f, %.6f", latitude, longitude);
    }
}
