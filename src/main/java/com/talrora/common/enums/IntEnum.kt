/*
 * Common contract for enums that carry an integer code, read through value.
 */
package com.talrora.common.enums

interface IntEnum
{
    val value: Int
}
