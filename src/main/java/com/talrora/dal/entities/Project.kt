/*
 * Models a project record whose fields partly map to JSON keys through Gson's SerializedName. The
 * record can be written to and rebuilt from an Android Parcel, and it serves as a list item. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them. The created
 * and description fields are not written, so they come back at their defaults. Identity is the id,
 * and content compares most other fields.
 */
package com.talrora.dal.entities

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import com.talrora.boundrecycler.InterviewListAdapter

import androidx.core.os.ParcelCompat as ParcelUtils

class Project(): Parcelable, InterviewListAdapter.Item {
    companion object {
        const val STATUS_UP_TO_DATE = 0
        const val STATUS_NEED_UPDATE = 1
        const val STATUS_NEED_DOWNLOAD = 2

        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable machinery looks
         * up by that name to rebuild instances.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<Project> {
            override fun createFromParcel(source: Parcel): Project {
                return Project(source)
            }

            override fun newArray(size: Int): Array<Project?> {
                return arrayOfNulls(size)
            }
        }
    }

    @SerializedName("id")
    var id: Long = 0

    var created: Long = 0
    var status: Int = 0

    @SerializedName("unique_key")
    var uniqueKey: String = ""

    @SerializedName("title")
    var title: String = ""

    var description: String = ""

    @SerializedName("last_changed")
    var lastChanged: Long = 0

    var downloadTimestamp: Long = -1

    var shiftCounter: Long = 0

    var inactive: Boolean = false

    var lastCountersUpdate: Long? = null

    @SerializedName("immediately_delete_sent_interview")
    var immediatelyDeleteSentInterviews: Boolean = false

    @SerializedName(value = "min_test_runs")
    var minTestRuns: Int? = null

    var actualTestRuns: Int = 0

    @SerializedName(value = "interviewer_instructions")
    var interviewerInstructions: String? = null
    var instructionsRead = false

    /**
     * Reads values back in the same sequence writeToParcel emits them, and any reordering on
     * either side shifts every later field. Strings that come back null become empty, except
     * interviewerInstructions, which stays nullable.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        status = parcel.readInt()
        uniqueKey = parcel.readString().orEmpty()
        title = parcel.readString().orEmpty()
        lastChanged = parcel.readLong()
        downloadTimestamp = parcel.readLong()
        shiftCounter = parcel.readLong()
        inactive = ParcelUtils.readBoolean(parcel)
        // Nullable numbers go through readValue, which carries a type tag and so can restore null;
        // a cast that does not match also yields null.
        lastCountersUpdate = parcel.readValue(Long::class.java.classLoader) as? Long
        immediatelyDeleteSentInterviews = ParcelUtils.readBoolean(parcel)
        minTestRuns = parcel.readValue(Int::class.java.classLoader) as? Int
        actualTestRuns = parcel.readInt()
        interviewerInstructions = parcel.readString()
        instructionsRead = ParcelUtils.readBoolean(parcel)
    }

    /**
     * The id, created, description and shiftCounter fields are not compared, so a change limited
     * to them leaves the item reported as unchanged.
     */
    override fun areContentsTheSame(item: InterviewListAdapter.Item?): Boolean {
        return item != null && item is Project
                && item.status == status
                && item.uniqueKey == uniqueKey
                && item.title == title
                && item.lastChanged == lastChanged
                && item.downloadTimestamp == downloadTimestamp
                && item.inactive == inactive
                && item.lastCountersUpdate == lastCountersUpdate
                && item.immediatelyDeleteSentInterviews == immediatelyDeleteSentInterviews
                && item.minTestRuns == minTestRuns
                && item.actualTestRuns == actualTestRuns
                && item.interviewerInstructions == interviewerInstructions
                && item.instructionsRead == instructionsRead

    }

    override fun areItemsTheSame(item: InterviewListAdapter.Item?): Boolean {
        return item != null && item is Project
                && item.id == id
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeInt(status)
        parcel.writeString(uniqueKey)
        parcel.writeString(title)
        parcel.writeLong(lastChanged)
        parcel.writeLong(downloadTimestamp)
        parcel.writeLong(shiftCounter)
        ParcelUtils.writeBoolean(parcel, inactive)
        // writeValue is used for the nullable Long and Int so that null survives the round trip,
        // matching readValue in the constructor.
        parcel.writeValue(lastCountersUpdate)
        ParcelUtils.writeBoolean(parcel, immediatelyDeleteSentInterviews)
        parcel.writeValue(minTestRuns)
        parcel.writeInt(actualTestRuns)
        parcel.writeString(interviewerInstructions)
        ParcelUtils.writeBoolean(parcel, instructionsRead)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }
}
