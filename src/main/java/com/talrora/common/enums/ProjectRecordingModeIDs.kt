/*
 * Project-wide recording mode: off, on, or on for selected questions only. Gson uses the string
 * codes "0" to "2", and the companion maps an Int code to its constant.
 */
package com.talrora.common.enums

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import androidx.collection.SparseArrayCompat

enum class ProjectRecordingModeIDs(val value: Int)
{
    @Expose @SerializedName(value = "0") Disabled(0),
    @Expose @SerializedName(value = "1") Enabled(1),
    @Expose @SerializedName(value = "2") EnabledForSelectedQuestions(2);

    companion object
    {
        private val map: SparseArrayCompat<ProjectRecordingModeIDs>
        init { map = SparseArrayCompat(); values().forEach { map.put(it.value, it) } }

        // Null for any code outside 0 to 2.
        fun valueOf(value: Int): ProjectRecordingModeIDs? = map.get(value)
    }
}
