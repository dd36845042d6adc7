/*
 * Screen orientation setting coded 0 to 2, with Any as 0; Gson writes the code as a string, and
 * the companion maps an Int code back to its constant.
 */
package com.talrora.common.enums

import com.google.gson.annotations.SerializedName
import androidx.collection.SparseArrayCompat

enum class ScreenOrientation(override val value: Int): IntEnum
{
    @SerializedName(value = "0") Any(0),
    @SerializedName(value = "1") Landscape(1),
    @SerializedName(value = "2") Portrait(2);

    companion object
    {
        private val map: SparseArrayCompat<ScreenOrientation>
        init { map = SparseArrayCompat(); values().forEach { map.put(it.value, it) } }

        // Null for any code outside 0 to 2.
        fun valueOf(value: Int): ScreenOrientation? = map.get(value)
    }
}
