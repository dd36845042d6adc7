/*
 * Stand-in for the Mapbox core location library (com.mapbox.android.core.location.LocationEngine), written from its caller MapActivity.
 * Locations come from Android's LocationManager.
 */
package com.mapbox.android.core.location;

import android.os.Looper;

/** Gets the device's location. */
public interface LocationEngine {
    /** The newest location known to the device, or onFailure when there is none. */
    void getLastLocation(LocationEngineCallback<LocationEngineResult> callback);

    /** Reports every new location, on the looper's thread. */
    void requestLocationUpdates(LocationEngineRequest request, LocationEngineCallback<LocationEngineResult> callback,
            Looper looper);

    /** Stops the updates that requestLocationUpdates started for this callback. */
    void removeLocationUpdates(LocationEngineCallback<LocationEngineResult> callback);
}
