/*
 * Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.location.LocationComponentActivationOptions), written from its caller MapActivity. The SDK is a
 * renderer with native libraries; the stand-in keeps the map state and draws a placeholder.
 */
package com.mapbox.mapboxsdk.location;

import android.content.Context;

import com.mapbox.mapboxsdk.maps.Style;

/** What the location component is activated with. */
public final class LocationComponentActivationOptions {
    final Style style;
    final boolean useDefaultLocationEngine;

    LocationComponentActivationOptions(Style style, boolean useDefaultLocationEngine) {
        this.style = style;
        this.useDefaultLocationEngine = useDefaultLocationEngine;
    }

    public static Builder builder(Context context, Style style) {
        return new Builder(style);
    }

    public static final class Builder {
        private final Style style;
        private boolean useDefaultLocationEngine = true;

        Builder(Style style) {
            this.style = style;
        }

        /** False: locations come only through forceLocationUpdate. */
        public Builder useDefaultLocationEngine(boolean useDefaultLocationEngine) {
            this.useDefaultLocationEngine = useDefaultLocationEngine;
            return this;
        }

        public LocationComponentActivationOptions build() {
            return new LocationComponentActivationOptions(style, useDefaultLocationEngine);
        }
    }
}
