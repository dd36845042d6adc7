package com.talrora.app.network.results

import f8.c_2

/**
 * Only display_name is kept, under the name address.
 */
data class NominatimGeocoderRequestResult (
    @c_2("display_name") val address: String,
)
