/*
 * Attachment kinds that Gson writes as the quoted string of their code ("0", "1", "999"); the
 * companion resolves a raw Int code back to its constant.
 */
package com.talrora.common.enums

import com.google.gson.annotations.SerializedName
import androidx.collection.SparseArrayCompat

enum class AttachmentsType(override val value: Int): IntEnum
{
    @SerializedName(value = "0")
    Image(0),

    @SerializedName(value = "1")
    Document(1),

    @SerializedName(value = "999")
    Any(999);

    companion object
    {
        private val map: SparseArrayCompat<AttachmentsType>
        init { map = SparseArrayCompat<AttachmentsType>(); values().forEach { map.put(it.value, it) } }

        // Returns null for any code without a constant, such as 2.
        fun valueOf(value: Int): AttachmentsType? = map.get(value)
    }
}
