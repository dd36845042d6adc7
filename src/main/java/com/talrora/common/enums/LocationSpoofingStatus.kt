/*
 * Levels of detected location spoofing, coded in steps of 10 from NotDetected(0) up to 40, which
 * Gson writes as those codes in string form.
 */
package com.talrora.common.enums

import com.google.gson.annotations.SerializedName

enum class LocationSpoofingStatus(override val value: Int) : IntEnum{
    @SerializedName(value = "0")
    NotDetected(0),

    @SerializedName(value = "10")
    MockAllowed(10),

    @SerializedName(value = "20")
    SoftwareInstalled(20),

    @SerializedName(value = "30")
    SoftwareActive(30),

    @SerializedName(value = "40")
    MockProviderDetected(40);
}
