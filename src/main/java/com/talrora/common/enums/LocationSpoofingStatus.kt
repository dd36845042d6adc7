package com.talrora.common.enums

import f8.c_2

/**
 * Statuses step by 10. This enum has no numeric lookup of its own.
 */
enum class LocationSpoofingStatus(override val value: Int) : IntEnum{
    @c_2(value = "0")
    NotDetected(0),

    @c_2(value = "10")
    MockAllowed(10),

    @c_2(value = "20")
    SoftwareInstalled(20),

    @c_2(value = "30")
    SoftwareActive(30),

    @c_2(value = "40")
    MockProviderDetected(40);
}
