/*
 * Immutable pair of a question number and its text that travels between Android components as a
 * Parcelable, written and read in number-then-text order.
 */
package com.talrora.dal.models

import android.os.Parcel
import android.os.Parcelable

data class BacklogQuestion (val questionNumber: Long, val questionText: String) : Parcelable {

    /**
     * A null string in the parcel becomes empty text, since questionText is non-null.
     */
    constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readString() ?: "")

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(questionNumber)
        dest.writeString(questionText)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BacklogQuestion> = object : Parcelable.Creator<BacklogQuestion> {
            override fun createFromParcel(parcel: Parcel): BacklogQuestion {
                return BacklogQuestion(parcel)
            }

            override fun newArray(size: Int): Array<BacklogQuestion?> {
                return arrayOfNulls(size)
            }
        }
    }
}
