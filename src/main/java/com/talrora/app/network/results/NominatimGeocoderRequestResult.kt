/*
 * Geocoder response that keeps only the display_name text as the address.
 */
package com.talrora.app.network.results

import com.google.gson.annotations.SerializedName

data class NominatimGeocoderRequestResult (
    @SerializedName("display_name") val address: String,
)
