/*
 * Stand-in for the Mapbox core location library (com.mapbox.android.core.location.LocationEngineRequest), written from its caller MapActivity.
 * Locations come from Android's LocationManager.
 */
package com.mapbox.android.core.location;

/** How often and how precisely the engine is to report. */
public final class LocationEngineRequest {
    /** From the GPS provider. */
    public static final int PRIORITY_HIGH_ACCURACY = 0;
    /** From the network provider. */
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 1;

    final long interval;
    final int priority;
    final float displacement;

    LocationEngineRequest(Builder builder) {
        interval = builder.interval;
        priority = builder.priority;
        displacement = builder.displacement;
    }

    public static final class Builder {
        private final long interval;
        private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
        private float displacement;

        /** @param interval the time between updates, in milliseconds */
        public Builder(long interval) {
            this.interval = interval;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        /** The longest wait for batched updates; LocationManager delivers each update at once. */
        public Builder setMaxWaitTime(long maxWaitTime) {
            return this;
        }

        /** The least move, in metres, between updates. */
        public Builder setDisplacement(float displacement) {
            this.displacement = displacement;
            return this;
        }

        public LocationEngineRequest build() {
            return new LocationEngineRequest(this);
        }
    }
}
