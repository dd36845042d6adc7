/*
 * Reports a failed validation as a message, optionally with the answer and column codes involved.
 * It can be sent in an Android Parcel: the message is written first, followed by the two nullable
 * codes, and the Parcel constructor reads them back in that same order.
 */
package com.talrora.dal.models

import android.os.Parcel
import android.os.Parcelable

class ValidationResult(message: String, val failedAnswerCode: Long? = null, val failedColumnCode: Long? = null) : Parcelable {

    val errorMessage: String = message

    /**
     * A null message read from the Parcel becomes an empty string, so errorMessage is never null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(errorMessage)
        // writeValue lets a missing code come back as null rather than zero.
        parcel.writeValue(failedAnswerCode)
        parcel.writeValue(failedColumnCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ValidationResult> {
            override fun createFromParcel(parcel: Parcel): ValidationResult {
                return ValidationResult(parcel)
            }

            override fun newArray(size: Int): Array<ValidationResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
