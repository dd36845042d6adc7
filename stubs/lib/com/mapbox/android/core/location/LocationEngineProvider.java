/*
 * Stand-in for the Mapbox core location library (com.mapbox.android.core.location.LocationEngineProvider), written from its caller MapActivity.
 * Locations come from Android's LocationManager.
 */
package com.mapbox.android.core.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class LocationEngineProvider {
    private LocationEngineProvider() {
    }

    /** The engine over the platform's LocationManager. */
    public static LocationEngine getBestLocationEngine(Context context) {
        return new AndroidLocationEngine((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }

    private static final class AndroidLocationEngine implements LocationEngine {
        private final LocationManager locationManager;
        private final Map<LocationEngineCallback<LocationEngineResult>, LocationListener> listeners = new HashMap<>();

        AndroidLocationEngine(LocationManager locationManager) {
            this.locationManager = locationManager;
        }

        @Override
        public void getLastLocation(LocationEngineCallback<LocationEngineResult> callback) {
            Location newest = null;
            try {
                for (String provider : locationManager.getProviders(true)) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                        newest = location;
                    }
                }
            } catch (SecurityException e) {
                callback.onFailure(e);
                return;
            }
            if (newest == null) {
                callback.onFailure(new Exception("No last known location"));
            } else {
                callback.onSuccess(LocationEngineResult.create(newest));
            }
        }

        @Override
        public void requestLocationUpdates(LocationEngineRequest request,
                final LocationEngineCallback<LocationEngineResult> callback, Looper looper) {
            String provider = request.priority == LocationEngineRequest.PRIORITY_HIGH_ACCURACY
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            LocationListener listener = location -> callback.onSuccess(LocationEngineResult.create(location));
            listeners.put(callback, listener);
            try {
                locationManager.requestLocationUpdates(provider, request.interval, request.displacement, listener, looper);
            } catch (SecurityException | IllegalArgumentException e) {
                callback.onFailure(e);
            }
        }

        @Override
        public void removeLocationUpdates(LocationEngineCallback<LocationEngineResult> callback) {
            LocationListener listener = listeners.remove(callback);
            if (listener != null) {
                locationManager.removeUpdates(listener);
            }
        }
    }
}
