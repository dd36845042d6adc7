package com.talrora.dal.entities

/**
 * Pairs an address with a latitude and longitude, all kept as strings; id starts null.
 */
class GeolocationCache(
        val latitude: String,
        val longitude: String,
        val address: String
) {
    var id: Long? = null
}
