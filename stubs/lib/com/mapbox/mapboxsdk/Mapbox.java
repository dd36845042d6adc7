/*
 * Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.Mapbox), written from its caller MapActivity. The SDK is a
 * renderer with native libraries; the stand-in keeps the map state and draws a placeholder.
 */
package com.mapbox.mapboxsdk;

import android.content.Context;

/** Holds the access token; MapActivity sets it before it inflates a MapView. */
public final class Mapbox {
    private static Mapbox instance;

    private final String accessToken;

    private Mapbox(String accessToken) {
        this.accessToken = accessToken;
    }

    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        instance = new Mapbox(accessToken);
        return instance;
    }
}
