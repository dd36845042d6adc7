/*
 * Stand-in for the Mapbox core location library (com.mapbox.android.core.location.LocationEngineResult), written from its caller MapActivity.
 * Locations come from Android's LocationManager.
 */
package com.mapbox.android.core.location;

import android.location.Location;

/** A location the engine got. */
public final class LocationEngineResult {
    private final Location location;

    private LocationEngineResult(Location location) {
        this.location = location;
    }

    public static LocationEngineResult create(Location location) {
        return new LocationEngineResult(location);
    }

    public Location getLastLocation() {
        return location;
    }
}
