/*
 * Interview outcome codes in steps of 100, with Redial and Postponed both using 600. The companion
 * fills a numeric table and a lower-cased name table once. valueOf reads the first table; tryParse
 * tries a name first and then falls back to a number.
 */
package com.talrora.common.enums

import com.google.gson.annotations.SerializedName
import androidx.collection.SparseArrayCompat
import java.util.HashMap
import java.util.Locale

enum class InterviewResult(override val value: Int): IntEnum {
    @SerializedName("0")
    Unknown(0),

    @SerializedName("100")
    Completed(100),

    @SerializedName("200")
    Screening(200),

    @SerializedName("300")
    Overquoting(300),

    @SerializedName("400")
    Defect(400),

    @SerializedName("500")
    Interrupted(500),

    @SerializedName("600")
    Redial(600),

    @SerializedName("600")
    Postponed(600),

    @SerializedName("700")
    Exited(700);


    companion object {
        private val intMap = SparseArrayCompat<InterviewResult>()
        private val stringMap: HashMap<String, InterviewResult> = hashMapOf()

        init {
            values().forEach {
                // Redial shares its code with Postponed; only Postponed is looked up by number
                if (it != Redial) {
                    intMap.put(it.value, it)
                }
                // Names are stored lower-cased with Locale.US, so lookups ignore case and do not
                // depend on the device locale.
                stringMap[it.name.lowercase(Locale.US)] = it
            }
        }

        fun valueOf(value: Int): InterviewResult? {
            return intMap.get(value)
        }

        fun tryParse(value: String): InterviewResult? {
            // The input is lower-cased the same way, so "COMPLETED" matches the stored key
            // "completed".
            val name = value.lowercase(Locale.US)
            if (stringMap.containsKey(name)) {
                return stringMap[name]
            }

            // Reached only when the text is not a name: "500" gives Interrupted, "600" gives
            // Postponed, and "abc" ends in null.
            val numberValue = name.toIntOrNull()
            if (numberValue != null) {
                return valueOf(numberValue)
            }
            return null
        }
    }
}
