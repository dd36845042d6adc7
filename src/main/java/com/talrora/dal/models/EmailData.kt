/*
 * Carries the recipient, subject and body of an email, and is parcelable for passing between
 * Android components and printable as JSON.
 */
package com.talrora.dal.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EmailData : Parcelable {

    @Expose
    @SerializedName("to")
    var to: String? = ""

    @Expose
    @SerializedName("subject")
    var subject: String? = ""

    @Expose
    @SerializedName("text")
    var text: String? = ""

    constructor()

    /**
     * Takes non-null values, although the properties themselves allow null.
     */
    constructor(to: String, subject: String, text: String) {
        this.to = to
        this.subject = subject
        this.text = text
    }

    /**
     * Reads to, subject and text in the order that writeToParcel writes them, and nulls stay null.
     */
    constructor(parcel: Parcel) {
        to = parcel.readString()
        subject = parcel.readString()
        text = parcel.readString()
    }

    override fun toString(): String {
        // Builds a Gson that serializes only @Expose fields, giving for example
        // {"to":"a","subject":"b","text":"c"}. Null fields are left out under Gson's default
        // settings.
        return GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(to)
        dest.writeString(subject)
        dest.writeString(text)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<EmailData> = object : Parcelable.Creator<EmailData> {
            override fun createFromParcel(source: Parcel): EmailData {
                return EmailData(source)
            }

            override fun newArray(size: Int): Array<EmailData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
