/*
 * Stand-in for the Mapbox core location library (com.mapbox.android.core.location.LocationEngineCallback), written from its caller MapActivity.
 * Locations come from Android's LocationManager.
 */
package com.mapbox.android.core.location;

public interface LocationEngineCallback<T> {
    void onSuccess(T result);

    void onFailure(Exception exception);
}
