/*
 * Icon kinds coded 1 to 4, which Gson writes as those numbers in string form; the companion builds
 * a code-to-constant table once and looks Int codes up in it.
 */
package com.talrora.common.enums

import com.google.gson.annotations.SerializedName
import androidx.collection.SparseArrayCompat

enum class IconType(override val value: Int) : IntEnum
{
    @SerializedName(value = "1") Star(1),
    @SerializedName(value = "2") Smile(2),
    @SerializedName(value = "3") Heart(3),
    @SerializedName(value = "4") ThumbsUp(4);

    companion object
    {
        private val map: SparseArrayCompat<IconType>
        init { map = SparseArrayCompat<IconType>(); values().forEach { map.put(it.value, it) } }

        // Null for unlisted codes, including 0.
        fun valueOf(value: Int): IconType? = map.get(value)
    }
}
