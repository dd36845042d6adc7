/*
 * Placement of a media file, coded 0 to 4 with Default as 0; Gson writes the code as a string, and
 * the companion maps an Int back to its constant.
 */
package com.talrora.common.enums

import com.google.gson.annotations.SerializedName
import androidx.collection.SparseArrayCompat

enum class MediaFilePlacementIDs(override val value: Int): IntEnum
{
    @SerializedName(value = "0") Default(0),
    @SerializedName(value = "1") Before(1),
    @SerializedName(value = "2") After(2),
    @SerializedName(value = "3") Left(3),
    @SerializedName(value = "4") Right(4);

    companion object
    {
        private val map: SparseArrayCompat<MediaFilePlacementIDs>
        init{ map = SparseArrayCompat(); values().forEach { map.put(it.value, it) } }

        // Null for any code outside 0 to 4.
        fun valueOf(value: Int): MediaFilePlacementIDs? = map.get(value)
    }
}
