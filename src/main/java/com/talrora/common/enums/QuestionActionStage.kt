/*
 * Moment at which a question action runs, coded 1 or 2 and written by Gson as a string.
 */
package com.talrora.common.enums

import com.google.gson.annotations.SerializedName
import androidx.collection.SparseArrayCompat

enum class QuestionActionStage(val value: Int)
{
    @SerializedName(value = "1") BeforeShow(1),
    @SerializedName(value = "2") AfterAnswer(2);

    companion object
    {
        private val map: SparseArrayCompat<QuestionActionStage>
        init { map = SparseArrayCompat(); values().forEach { map.put(it.value, it) } }

        // Null for any other code, including 0.
        fun valueOf(value: Int): QuestionActionStage? = map.get(value)
    }
}
