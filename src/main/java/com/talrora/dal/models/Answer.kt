/*
 * Holds one answer option of a question, filled from JSON by Gson through the SerializedName keys,
 * built directly or by copy, and passed between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel form one format, so they must read and write the same fields in
 * the same order, or every later value is read from the wrong position. Two flags,
 * disableReordering and alwaysVisible, are derived: their getters also report true whenever
 * isForClickTest is set. Both the copy constructor and writeToParcel go through those getters.
 */
package com.talrora.dal.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.talrora.common.enums.MediaFilePlacementIDs
import androidx.core.os.ParcelCompat as ParcelUtils
import annotations.Persisted as Exported
import annotations.RuntimeOnly as LocalOnly

class Answer : Parcelable {

    /**
     * Defaults to an empty string but stays nullable, so it can still hold null, for example when
     * Gson reads "text": null.
     */
    @SerializedName("text")
    var answerText: String? = ""

    @LocalOnly
    @Exported
    var answerDisplayText = ""

    /**
     * Parceled as its integer value and restored with a fallback to Default.
     */
    @SerializedName("image_placement")
    @Exported
    var imagePlacement: MediaFilePlacementIDs = MediaFilePlacementIDs.Default

    @LocalOnly
    @Exported
    var enabled = true

    @SerializedName("code")
    var code: Long = 0

    /**
     * Nullable so that an answer without a group keeps null, and the parcel stores it with
     * writeValue so that null survives the round trip.
     */
    @SerializedName("group_code")
    @Exported
    var groupCode: Long? = null

    @SerializedName("order_idx")
    @Exported
    var orderIndex: Int = 0

    @SerializedName("open_value_num")
    @Exported
    var openValueNumber = false

    @SerializedName("open_value_txt")
    @Exported
    var openValueText = false

    @SerializedName("allow_fractional_numbers")
    @Exported
    var allowFractionalNumbers = false

    @SerializedName("blocking")
    @Exported
    var blocking = false

    // Click-test answers are never reordered
    @SerializedName("disable_reordering")
    @Exported
    var disableReordering: Boolean = false
        get() {
            // Reads true if either flag is set. While isForClickTest is true, a stored false is
            // ignored. A stored true still counts after isForClickTest becomes false.
            return isForClickTest || field
        }

    // Click-test answers are always visible
    @SerializedName("always_visible")
    @Exported
    var alwaysVisible: Boolean = false
        get() {
            // Same rule as disableReordering: the stored field only matters while isForClickTest
            // is false.
            return isForClickTest || field
        }

    @SerializedName("disable_repeat")
    @Exported
    var disableRepeat: Boolean = false

    @SerializedName("hide_text")
    @Exported
    var hideText: Boolean = false

    @SerializedName("hide_code")
    @Exported
    var hideCode: Boolean = false

    @SerializedName("first_column_bottom")
    @Exported
    var firstColumnBottom: Boolean = false

    @SerializedName("allow_empty_open_value")
    @Exported
    var allowEmptyOpenValue: Boolean = false

    @SerializedName("use_date_picker")
    @Exported
    var useDatePicker: Boolean = false

    @SerializedName("use_time_picker")
    @Exported
    var useTimePicker: Boolean = false

    @SerializedName("custom_row_validation")
    @Exported
    var customRowValidation: Boolean = false

    @SerializedName("hide_in_respondent_mode")
    @Exported
    var hideInRespondentMode: Boolean = false

    @SerializedName("multiline_txt")
    @Exported
    var multilineTxt: Boolean = false

    @SerializedName("group_header")
    @Exported
    var groupHeader = false

    @SerializedName("hide_group_header")
    @Exported
    var hideGroupHeader: Boolean = false

    @LocalOnly
    @Exported
    var hideAnswer = false

    /**
     * Feeds the getters of disableReordering and alwaysVisible, so changing it changes what those
     * two report without touching their stored fields.
     */
    @LocalOnly
    @Exported
    var isForClickTest: Boolean = false

    @SerializedName("image_file_name")
    @Exported
    var imageFileName: String? = null

    @LocalOnly
    @Exported
    var color: String? = null

    @LocalOnly
    @Exported
    var backgroundColor: String? = null

    @LocalOnly
    @Exported
    var imageUrl: String? = null

    @SerializedName("output_column_template")
    @Exported
    var outputColumnTemplate: String? = null

    @SerializedName("output_column_template_ovn")
    @Exported
    var outputColumnTemplateOVN: String? = null

    @SerializedName("output_column_template_ovt")
    @Exported
    var outputColumnTemplateOVT: String? = null

    /**
     * Leaves every field at its declared default, which is the form Gson fills through reflection.
     */
    constructor()

    /**
     * Sets only the code and text, and every other field keeps its default.
     */
    constructor(code: Long, text: String) {
        this.code = code
        answerText = text
    }

    /**
     * Copies field by field. It reads disableReordering and alwaysVisible through their getters,
     * so a source flagged for click tests puts true into both copied backing fields.
     */
    constructor(answer: Answer) {
        answerText = answer.answerText
        code = answer.code
        groupCode = answer.groupCode
        orderIndex = answer.orderIndex
        openValueNumber = answer.openValueNumber
        openValueText = answer.openValueText
        allowFractionalNumbers = answer.allowFractionalNumbers
        blocking = answer.blocking
        disableReordering = answer.disableReordering
        alwaysVisible = answer.alwaysVisible
        disableRepeat = answer.disableRepeat
        hideText = answer.hideText
        hideCode = answer.hideCode
        firstColumnBottom = answer.firstColumnBottom
        allowEmptyOpenValue = answer.allowEmptyOpenValue
        useDatePicker = answer.useDatePicker
        useTimePicker = answer.useTimePicker
        customRowValidation = answer.customRowValidation
        hideInRespondentMode = answer.hideInRespondentMode
        multilineTxt = answer.multilineTxt
        groupHeader = answer.groupHeader
        hideGroupHeader = answer.hideGroupHeader
        imageFileName = answer.imageFileName
        imagePlacement = answer.imagePlacement
        enabled = answer.enabled
        hideAnswer = answer.hideAnswer
        color = answer.color
        backgroundColor = answer.backgroundColor
        imageUrl = answer.imageUrl
        outputColumnTemplate = answer.outputColumnTemplate
        outputColumnTemplateOVN = answer.outputColumnTemplateOVN
        outputColumnTemplateOVT = answer.outputColumnTemplateOVT
    }

    /**
     * Reads back in exactly the order writeToParcel writes, so adding a field means adding it at
     * the same position in both.
     */
    constructor(parcel: Parcel) {
        code = parcel.readLong()
        // readValue returns the boxed value or null, and the safe cast keeps a null group code as
        // null.
        groupCode = parcel.readValue(Long::class.java.classLoader) as? Long
        orderIndex = parcel.readInt()
        // If the lookup yields null for the stored integer, the placement falls back to Default
        // instead of staying null.
        imagePlacement = MediaFilePlacementIDs.valueOf(parcel.readInt()) ?: MediaFilePlacementIDs.Default
        openValueNumber = ParcelUtils.readBoolean(parcel)
        openValueText = ParcelUtils.readBoolean(parcel)
        allowFractionalNumbers = ParcelUtils.readBoolean(parcel)
        blocking = ParcelUtils.readBoolean(parcel)
        // Receives the value that was written through the getter, so for a click-test answer this
        // stores true in the backing field.
        disableReordering = ParcelUtils.readBoolean(parcel)
        alwaysVisible = ParcelUtils.readBoolean(parcel)
        disableRepeat = ParcelUtils.readBoolean(parcel)
        hideText = ParcelUtils.readBoolean(parcel)
        hideCode = ParcelUtils.readBoolean(parcel)
        firstColumnBottom = ParcelUtils.readBoolean(parcel)
        allowEmptyOpenValue = ParcelUtils.readBoolean(parcel)
        useDatePicker = ParcelUtils.readBoolean(parcel)
        useTimePicker = ParcelUtils.readBoolean(parcel)
        customRowValidation = ParcelUtils.readBoolean(parcel)
        hideInRespondentMode = ParcelUtils.readBoolean(parcel)
        multilineTxt = ParcelUtils.readBoolean(parcel)
        groupHeader = ParcelUtils.readBoolean(parcel)
        hideGroupHeader = ParcelUtils.readBoolean(parcel)
        enabled = ParcelUtils.readBoolean(parcel)
        hideAnswer = ParcelUtils.readBoolean(parcel)
        isForClickTest = ParcelUtils.readBoolean(parcel)
        // A null written for answerText comes back as an empty string, so null does not survive
        // the round trip.
        answerText = parcel.readString() ?: ""
        answerDisplayText = parcel.readString() ?: ""
        imageFileName = parcel.readString()
        color = parcel.readString()
        backgroundColor = parcel.readString()
        imageUrl = parcel.readString()
    }

    /**
     * Writes the fields in the fixed order that the Parcel constructor reads them.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(code)
        // writeValue tags the entry, so a null group code can be written and read back.
        dest.writeValue(groupCode)
        dest.writeInt(orderIndex)
        // Stores the placement by its integer value rather than its name, and the reader maps it
        // back with valueOf.
        dest.writeInt(imagePlacement.value)
        ParcelUtils.writeBoolean(dest, openValueNumber)
        ParcelUtils.writeBoolean(dest, openValueText)
        ParcelUtils.writeBoolean(dest, allowFractionalNumbers)
        ParcelUtils.writeBoolean(dest, blocking)
        // Goes through the getter, so the parcel carries the effective flag, which is true for any
        // click-test answer.
        ParcelUtils.writeBoolean(dest, disableReordering)
        ParcelUtils.writeBoolean(dest, alwaysVisible)
        ParcelUtils.writeBoolean(dest, disableRepeat)
        ParcelUtils.writeBoolean(dest, hideText)
        ParcelUtils.writeBoolean(dest, hideCode)
        ParcelUtils.writeBoolean(dest, firstColumnBottom)
        ParcelUtils.writeBoolean(dest, allowEmptyOpenValue)
        ParcelUtils.writeBoolean(dest, useDatePicker)
        ParcelUtils.writeBoolean(dest, useTimePicker)
        ParcelUtils.writeBoolean(dest, customRowValidation)
        ParcelUtils.writeBoolean(dest, hideInRespondentMode)
        ParcelUtils.writeBoolean(dest, multilineTxt)
        ParcelUtils.writeBoolean(dest, groupHeader)
        ParcelUtils.writeBoolean(dest, hideGroupHeader)
        ParcelUtils.writeBoolean(dest, enabled)
        ParcelUtils.writeBoolean(dest, hideAnswer)
        ParcelUtils.writeBoolean(dest, isForClickTest)
        dest.writeString(answerText)
        dest.writeString(answerDisplayText)
        dest.writeString(imageFileName)
        dest.writeString(color)
        dest.writeString(backgroundColor)
        dest.writeString(imageUrl)
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {

        /**
         * JvmField exposes CREATOR as a static field, which the Android framework looks up by
         * reflection to rebuild Answer instances.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Answer> = object : Parcelable.Creator<Answer> {
            override fun createFromParcel(source: Parcel): Answer {
                return Answer(source)
            }

            override fun newArray(size: Int): Array<Answer?> {
                // Returns an array of nulls for the framework to fill.
                return arrayOfNulls(size)
            }
        }
    }
}
