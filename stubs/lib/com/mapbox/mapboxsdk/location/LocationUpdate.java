/*
 * Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.location.LocationUpdate), written from its caller MapActivity. The SDK is a
 * renderer with native libraries; the stand-in keeps the map state and draws a placeholder.
 */
package com.mapbox.mapboxsdk.location;

import android.location.Location;

/** A location handed to the location component. */
public final class LocationUpdate {
    final Location location;

    LocationUpdate(Location location) {
        this.location = location;
    }

    public static final class Builder {
        private Location location;

        public Builder location(Location location) {
            this.location = location;
            return this;
        }

        public LocationUpdate build() {
            return new LocationUpdate(location);
        }
    }
}
