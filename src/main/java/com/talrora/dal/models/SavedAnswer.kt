/*
 * One answer to a question, in a form Gson can map to JSON and Android can pass in a Parcel.
 * Setters normalise text as it is assigned: valueTxt is trimmed, while rowText and answerText are
 * turned from HTML into shortened plain text. Numeric input goes through setValueNumAsString,
 * which rounds to two decimals. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order, and CREATOR rebuilds instances from a Parcel.
 */
package com.talrora.dal.models

import android.os.Parcel
import android.os.Parcelable

import androidx.core.text.HtmlCompat

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

import androidx.core.os.ParcelCompat as ParcelBooleans

import annotations.RuntimeOnly as ExcludedField
import annotations.Persisted as IgnoredField

import answers.Answer

import java.math.BigDecimal

class SavedAnswer() : Answer, Parcelable {

    @SerializedName("code") override var code: Long? = null
    @SerializedName("row") override var row: Long? = null
    @SerializedName("checked_at") var checkedAt: Long? = null
    @SerializedName("is_checked") override var isChecked: Boolean = false
    @SerializedName("value_num") override var valueNum: BigDecimal? = null
    @SerializedName("value_txt") override var valueTxt: String? = null
        set(value) {
            // Trims leading and trailing whitespace, so "  yes " is stored as "yes"; null stays
            // null.
            field = if (value != null) {
                val currentValue = value.trim()
                    currentValue
            } else null
        }
    // HTML is rendered to plain text and cut to 73 characters at most
    @SerializedName("row_text") var rowText: String? = null
    set(value) {
        // Worked example: an 80-character plain text keeps its first 69 characters followed by
        // "...", giving 72 characters, while a 73-character text is kept unchanged.
        field = if (value != null) {
            val currentValue = HtmlCompat.fromHtml(value, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
            if (currentValue.length > 73)
                currentValue.substring(0, 73 - 4) + "..."
            else
                currentValue
        } else null
    }
    @SerializedName("answer_text") var answerText: String? = null
        set(value) {
            field = if (value != null) {
                val currentValue = HtmlCompat.fromHtml(value, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
                if (currentValue.length > 73)
                    currentValue.substring(0, 73 - 4) + "..."
                else
                    currentValue
            } else null
        }

    /**
     * Not written by writeToParcel, so an instance rebuilt from a Parcel always has this false.
     */
    @ExcludedField @IgnoredField var isAutoAnswer: Boolean = false

    /**
     * toPlainString avoids exponent notation, which stripTrailingZeros can produce: 100.00 strips
     * to 1E+2, and this returns "100".
     */
    val valueNumAsString: String? get() = valueNum?.toPlainString()

    /**
     * Reads fields in exactly the order writeToParcel writes them; the text setters run again on
     * the values read back.
     */
    constructor(parcel: Parcel) : this() {
        code = parcel.readValue(Long::class.java.classLoader) as? Long
        row = parcel.readValue(Long::class.java.classLoader) as? Long
        checkedAt = parcel.readValue(Long::class.java.classLoader) as? Long
        // Reads the boolean in the form written by the matching writeBoolean call.
        isChecked = ParcelBooleans.readBoolean(parcel)
        valueNum = parcel.readSerializable() as? BigDecimal
        valueTxt = parcel.readString()
        rowText = parcel.readString()
        answerText = parcel.readString()
    }

    constructor(code: Long?, row: Long?) : this() {
        this.code = code
        this.row = row
    }

    /**
     * Blank, null or "-" clears the value; any other text must parse as a BigDecimal, or the
     * constructor throws NumberFormatException.
     */
    fun setValueNumAsString(value: String?) {
        if (!value.isNullOrBlank() && value != "-")
            // Rounds half-up to two decimals and then drops trailing zeros, so "3.145" becomes
            // 3.15 and "2.50" becomes 2.5.
            valueNum = BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros()
        else
            valueNum = null

        // a zero value is stored with scale 0
        if (valueNum == BigDecimal(0.0).setScale(2, BigDecimal.ROUND_HALF_UP))
            valueNum = BigDecimal(0).setScale(0, BigDecimal.ROUND_HALF_UP)
    }

    override fun toString(): String {
        // Builds a new Gson each call and uses the SerializedName keys.
        return GsonBuilder().create().toJson(this)
    }

    /**
     * writeValue keeps null Longs distinguishable from zero.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(code)
        parcel.writeValue(row)
        parcel.writeValue(checkedAt)
        ParcelBooleans.writeBoolean(parcel, isChecked)
        parcel.writeSerializable(valueNum)
        parcel.writeString(valueTxt)
        parcel.writeString(rowText)
        parcel.writeString(answerText)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SavedAnswer> {
            override fun createFromParcel(parcel: Parcel): SavedAnswer {
                return SavedAnswer(parcel)
            }

            override fun newArray(size: Int): Array<SavedAnswer?> {
                return arrayOfNulls(size)
            }
        }
    }
}
