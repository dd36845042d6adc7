/*
 * Holds an SMS recipient and message text. Both fields start as empty strings. The class can
 * travel in an Android Parcel, with reads and writes in matching order, and prints itself as JSON.
 */
package com.talrora.dal.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SmsData() : Parcelable {

    /**
     * Nullable despite the empty default, because readString in the Parcel constructor can return
     * null.
     */
    @Expose @SerializedName("to") var to: String? = ""
    @Expose @SerializedName("text") var text: String? = ""

    constructor(to: String, text: String) : this() {
        this.to = to
        this.text = text
    }

    constructor(parcel: Parcel) : this() {
        to = parcel.readString()
        text = parcel.readString()
    }

    override fun toString(): String {
        // Only fields marked @Expose are serialised; both properties carry it, so the JSON holds
        // "to" and "text".
        return GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this)
    }

    /**
     * Must stay in the same order as the reads in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(to)
        parcel.writeString(text)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SmsData> {
            override fun createFromParcel(parcel: Parcel): SmsData {
                return SmsData(parcel)
            }

            override fun newArray(size: Int): Array<SmsData?> {
                return arrayOfNulls(size)
            }
        }
    }

}
