/*
 * Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.plugins.localization.LocalizationPlugin), written from its caller MapActivity. The SDK is a
 * renderer with native libraries; the stand-in keeps the map state and draws a placeholder.
 */
package com.mapbox.mapboxsdk.plugins.localization;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

/** Picks the label field the map's names are shown in. */
public final class LocalizationPlugin {
    public LocalizationPlugin(MapView mapView, MapboxMap mapboxMap, Style style) {
    }

    /** Shows the labels from this field (such as "name_en"); the placeholder draws no labels. */
    public void setMapLanguage(String languageField) {
    }
}
