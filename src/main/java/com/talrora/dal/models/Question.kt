/*
 * Models one question: the setup it receives through Gson under the @SerializedName keys, the
 * answers and media gathered for it, and flags kept only on the device. Three secondary
 * constructors build it: one for a new question inside a project shift, one as a copy of another
 * question under a new number, and one from a Parcel. writeToParcel and the Parcel constructor
 * must handle fields in exactly the same order and types, because a Parcel stores no names. Only
 * the fields listed there survive that trip, and hidden rows, hidden columns and answers hidden on
 * both sides are left out when writing.
 */
package com.talrora.dal.models

import android.os.Parcel
import android.os.Parcelable
import com.talrora.common.enums.AttachmentsType
import com.talrora.common.enums.IconType
import com.talrora.common.enums.MediaFilePlacementIDs
import com.talrora.common.enums.QuestionType
import com.talrora.widgets.gallerypicker.model.SelectedAsset
import com.google.gson.annotations.SerializedName
import androidx.core.os.ParcelCompat
import annotations.RuntimeOnly as LocalField
import annotations.Persisted
import items.AnsweredItem
import java.math.BigDecimal

/**
 * Meets AnsweredItem through questionNumber and answers, and Parcelable through writeToParcel, the
 * Parcel constructor and CREATOR.
 */
class Question() : AnsweredItem, Parcelable {
    @SerializedName("number")
    override var questionNumber: Long = 0

    @LocalField
    @Persisted
    var projectUniqueKey = ""

    @LocalField
    @Persisted
    var projectShiftCounter: Long = 0

    @LocalField
    @Persisted
    var mustSaveQuestionText = false

    @LocalField
    @Persisted
    var mustSaveQuestionComment = false

    /**
     * Starts a blank question tied to a project key and shift counter. Both must-save flags start
     * true, as in the copy constructor, while the no-argument constructor leaves them false.
     */
    constructor(uniqueKey: String, projectShiftCounter: Long) : this() {
        this.projectUniqueKey = uniqueKey
        this.projectShiftCounter = projectShiftCounter

        mustSaveQuestionText = true
        mustSaveQuestionComment = true
    }

    /**
     * Builds a question under the given number from another's setup. Data gathered while answering
     * is not copied and starts empty or at its default: answers, attachments, record fragments,
     * selected images, address and coordinates, record and signature file names, display texts,
     * imageUrl, times, isSubmittedByUser and both order-changed flags.
     */
    constructor(questionNumber: Long, question: Question) : this() {
        this.questionNumber = questionNumber

        orderIndex = question.orderIndex
        questionText = question.questionText
        questionComment = question.questionComment
        clickTestText = question.clickTestText
        type = question.type
        condition = question.condition
        minimalAnswersCount = question.minimalAnswersCount
        maximalAnswersCount = question.maximalAnswersCount
        columnCount = question.columnCount
        textLinesCount = question.textLinesCount
        autoAnswerCode = question.autoAnswerCode
        autoAnswerSeconds = question.autoAnswerSeconds
        autoSubmitSingleChoice = question.autoSubmitSingleChoice
        allowFractionalNumbers = question.allowFractionalNumbers
        randomizeAnswers = question.randomizeAnswers
        swapRowsAndColumns = question.swapRowsAndColumns
        disableAudioRecording = question.disableAudioRecording
        rotateAnswers = question.rotateAnswers
        verticalTextInColumnHeaders = question.verticalTextInColumnHeaders
        customValidation = question.customValidation
        gpsEnabled = question.gpsEnabled
        geocoderEnabled = question.geocoderEnabled
        recordingEnabled = question.recordingEnabled
        forceSilentRecording = question.forceSilentRecording
        signatureEnabled = question.signatureEnabled
        allowEmptySignature = question.allowEmptySignature

        // The target lists start empty from their initialisers. Each entry is passed through
        // Answer(...) or QuestionActionItem(...) into this object's own lists, in source order, so
        // the two questions never share a list.
        for (answer in question.columns) {
            columns.add(Answer(answer))
        }
        for (answer in question.rows) {
            rows.add(Answer(answer))
        }
        for (action in question.actionsBeforeShow) {
            actionsBeforeShow.add(QuestionActionItem(action))
        }
        for (action in question.actionsAfterAnswer) {
            actionsAfterAnswer.add(QuestionActionItem(action))
        }

        projectUniqueKey = question.projectUniqueKey
        projectShiftCounter = question.projectShiftCounter

        imageFileName = question.imageFileName
        imagePlacement = question.imagePlacement

        hideInterruptButton = question.hideInterruptButton
        hideGoFirstButton = question.hideGoFirstButton
        hideGoBackButton = question.hideGoBackButton

        showAutoAnswerProgress = question.showAutoAnswerProgress

        useDatePicker = question.useDatePicker
        useTimePicker = question.useTimePicker

        minimalAttachmentsCount = question.minimalAttachmentsCount
        maximalAttachmentsCount = question.maximalAttachmentsCount
        enableAttachments = question.enableAttachments
        allowedAttachmentsType = question.allowedAttachmentsType

        outputColumnTemplate = question.outputColumnTemplate
        outputColumnTemplateOVN = question.outputColumnTemplateOVN
        outputColumnTemplateOVT = question.outputColumnTemplateOVT

        answerNumberFrom = question.answerNumberFrom
        answerNumberTo = question.answerNumberTo

        // Set after copying and never read from the source, so the copy is flagged whatever the
        // source's flags were.
        mustSaveQuestionText = true
        mustSaveQuestionComment = true

        icon = question.icon
        defaultValue = question.defaultValue

        step = question.step
    }

    /**
     * Neither parcelled nor copied, so this flag and rowsOrderChanged start false in any rebuilt
     * or copied question.
     */
    @LocalField
    @Persisted
    var columnsOrderChanged = false

    @LocalField
    @Persisted
    var rowsOrderChanged = false

    @SerializedName("attachments")
    val attachments = ArrayList<String>()

    @SerializedName("record_fragments")
    val recordFragments = ArrayList<TimeFragment>()

    /**
     * A question rebuilt from a Parcel can hold fewer answers than the sender, because
     * writeToParcel drops those whose matched row and column are both hidden.
     */
    @SerializedName("answers")
    override val answers: ArrayList<SavedAnswer> = ArrayList()

    /**
     * Kept non-null: the Parcel constructor maps a null read to an empty string.
     */
    @LocalField
    @Persisted
    var questionDisplayText = ""

    @LocalField
    @Persisted
    var questionDisplayComment = ""

    /**
     * The Parcel constructor appends into this same list with readTypedList, which is why it is a
     * val that starts empty.
     */
    @SerializedName("columns")
    @Persisted
    val columns = ArrayList<Answer>()

    @SerializedName("rows")
    @Persisted
    val rows = ArrayList<Answer>()

    @SerializedName("actions_beforeshow")
    @Persisted
    val actionsBeforeShow = ArrayList<QuestionActionItem>()

    @SerializedName("actions_afteranswer")
    @Persisted
    val actionsAfterAnswer = ArrayList<QuestionActionItem>()

    @SerializedName("image_placement")
    @Persisted
    var imagePlacement = MediaFilePlacementIDs.Default

    @SerializedName("allowed_attachments_type")
    @Persisted
    var allowedAttachmentsType = AttachmentsType.Image

    /**
     * Carried through the Parcel with SelectedAsset.CREATOR, but the copy constructor leaves it
     * empty.
     */
    @SerializedName("selected_images")
    val selectedImages = java.util.ArrayList<SelectedAsset>()

    @SerializedName("order_idx")
    @Persisted
    var orderIndex = 0

    /**
     * Not written to the Parcel, so a question rebuilt from one has null text. Only the display
     * text and comment fields travel.
     */
    @SerializedName("text")
    var questionText: String? = null

    @SerializedName("comment")
    @Persisted
    var questionComment: String? = null

    @SerializedName("click_test_text")
    var clickTestText: String? = null

    /**
     * Must be non-null before writeToParcel, which writes type!!.value and throws
     * NullPointerException otherwise.
     */
    @SerializedName("type")
    var type: QuestionType? = null

    @SerializedName("condition")
    @Persisted
    var condition: String? = null

    @SerializedName("min_answer_count")
    @Persisted
    var minimalAnswersCount: Int? = null

    @SerializedName("max_answer_count")
    @Persisted
    var maximalAnswersCount: Int? = null

    @SerializedName("column_count")
    @Persisted
    var columnCount: Int? = null

    @SerializedName("text_lines_count")
    @Persisted
    var textLinesCount: Int? = null

    @SerializedName("auto_answer_code")
    @Persisted
    var autoAnswerCode: Long? = null

    @SerializedName("auto_answer_sec")
    @Persisted
    var autoAnswerSeconds: Int? = null

    @SerializedName("auto_submit_single_choice")
    @Persisted
    var autoSubmitSingleChoice = false

    @SerializedName("allow_fractional_numbers")
    @Persisted
    var allowFractionalNumbers = false

    @SerializedName("randomize_answers")
    @Persisted
    var randomizeAnswers = false

    @SerializedName("swap_rows_and_columns")
    @Persisted
    var swapRowsAndColumns = false

    @SerializedName("disable_audio_recording")
    @Persisted
    var disableAudioRecording = false

    @SerializedName("rotate_answers")
    @Persisted
    var rotateAnswers = false

    @SerializedName("vertical_text_in_column_headers")
    @Persisted
    var verticalTextInColumnHeaders = false

    @SerializedName("custom_validation")
    @Persisted
    var customValidation = false

    @SerializedName("gps_enabled")
    @Persisted
    var gpsEnabled = false

    @SerializedName("geocoder_enabled")
    @Persisted
    var geocoderEnabled = false

    /**
     * Address, latitude and longitude are neither copied nor parcelled, so they reset to null in
     * both kinds of rebuilt question.
     */
    @SerializedName("address")
    var address: String? = null

    @SerializedName("latitude")
    var latitude: Double? = null

    @SerializedName("longitude")
    var longitude: Double? = null

    @SerializedName("recording_enabled")
    @Persisted
    var recordingEnabled = false

    @SerializedName("force_silent_recording")
    var forceSilentRecording = false

    @SerializedName("enable_signature_attachment")
    @Persisted
    var signatureEnabled = false

    @SerializedName("allow_empty_signature")
    @Persisted
    var allowEmptySignature = false

    @SerializedName("image_file_name")
    @Persisted
    var imageFileName: String? = null

    /**
     * Of the three hide flags only hideInterruptButton is parcelled. hideGoFirstButton and
     * hideGoBackButton are copied but come back false from a Parcel.
     */
    @SerializedName("hide_interrupt_button")
    @Persisted
    var hideInterruptButton = false

    @SerializedName("hide_go_first_button")
    @Persisted
    var hideGoFirstButton = false

    @SerializedName("hide_go_back_button")
    @Persisted
    var hideGoBackButton = false

    @SerializedName("show_auto_answer_progress")
    @Persisted
    var showAutoAnswerProgress = false

    @SerializedName("use_date_picker")
    @Persisted
    var useDatePicker = false

    @SerializedName("use_time_picker")
    @Persisted
    var useTimePicker = false

    @SerializedName("min_attachments_count")
    @Persisted
    var minimalAttachmentsCount: Int? = null

    @SerializedName("max_attachments_count")
    @Persisted
    var maximalAttachmentsCount: Int? = null

    @SerializedName("enable_attachments")
    @Persisted
    var enableAttachments = false

    @SerializedName("output_column_template")
    @Persisted
    var outputColumnTemplate: String? = null

    @SerializedName("output_column_template_ovn")
    @Persisted
    var outputColumnTemplateOVN: String? = null

    @SerializedName("output_column_template_ovt")
    @Persisted
    var outputColumnTemplateOVT: String? = null

    /**
     * Both bounds are written with writeSerializable and read back with a safe cast, so null stays
     * null.
     */
    @SerializedName("answer_number_from")
    @Persisted
    var answerNumberFrom: BigDecimal? = null

    @SerializedName("answer_number_to")
    @Persisted
    var answerNumberTo: BigDecimal? = null

    @SerializedName("icon")
    @Persisted
    var icon: IconType? = null

    @SerializedName("default_value")
    @Persisted
    var defaultValue: String? = null

    @SerializedName("step")
    @Persisted
    var step: Int? = null

    @SerializedName("rec_filename")
    var recordFileName: String? = null

    @SerializedName("signature_filename")
    var signatureFileName: String? = null

    @SerializedName("display_text")
    var questionDisplayTextForDump: String? = null

    @SerializedName("display_comment")
    var questionDisplayCommentForDump: String? = null

    @LocalField
    @Persisted
    var imageUrl: String? = null

    /**
     * Parcelled but not copied, so a copied question starts with it false.
     */
    @SerializedName("is_submitted_by_user")
    var isSubmittedByUser = false

    @SerializedName("start_time")
    var startTime: Long? = null

    @SerializedName("end_time")
    var endTime: Long? = null

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Order: four enum ints, two longs, strings, sixteen booleans, two BigDecimals, boxed numbers,
     * the attachment list, then typed lists. The Parcel constructor reads in this order, so
     * adding, removing or moving a write needs the same change there, or every later read gets the
     * wrong bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type!!.value)
        parcel.writeInt(imagePlacement.value)
        parcel.writeInt(allowedAttachmentsType.value)
        // A null icon is written as 1. On reading, that value goes through IconType.valueOf and
        // falls back to Star only if valueOf returns null, so a null icon does not come back as
        // null.
        parcel.writeInt(icon?.value ?: 1)
        parcel.writeLong(questionNumber)
        parcel.writeLong(projectShiftCounter)
        parcel.writeString(recordFileName)
        parcel.writeString(signatureFileName)
        parcel.writeString(questionDisplayText)
        parcel.writeString(questionDisplayTextForDump)
        parcel.writeString(questionDisplayComment)
        parcel.writeString(questionDisplayCommentForDump)
        parcel.writeString(clickTestText)
        parcel.writeString(projectUniqueKey)
        parcel.writeString(imageFileName)
        parcel.writeString(imageUrl)

        parcel.writeString(defaultValue)

        // ParcelCompat.writeBoolean stores each flag as an int. Sixteen are written here and read
        // back in the same sequence.
        ParcelCompat.writeBoolean(parcel, enableAttachments)
        ParcelCompat.writeBoolean(parcel, allowFractionalNumbers)
        ParcelCompat.writeBoolean(parcel, randomizeAnswers)
        ParcelCompat.writeBoolean(parcel, swapRowsAndColumns)
        ParcelCompat.writeBoolean(parcel, disableAudioRecording)
        ParcelCompat.writeBoolean(parcel, rotateAnswers)
        ParcelCompat.writeBoolean(parcel, verticalTextInColumnHeaders)
        ParcelCompat.writeBoolean(parcel, signatureEnabled)
        ParcelCompat.writeBoolean(parcel, allowEmptySignature)
        ParcelCompat.writeBoolean(parcel, hideInterruptButton)
        ParcelCompat.writeBoolean(parcel, showAutoAnswerProgress)
        ParcelCompat.writeBoolean(parcel, useDatePicker)
        ParcelCompat.writeBoolean(parcel, useTimePicker)
        ParcelCompat.writeBoolean(parcel, mustSaveQuestionText)
        ParcelCompat.writeBoolean(parcel, mustSaveQuestionComment)
        ParcelCompat.writeBoolean(parcel, isSubmittedByUser)

        parcel.writeSerializable(answerNumberFrom)
        parcel.writeSerializable(answerNumberTo)
        // writeValue tags each boxed value with its type, so a null Long or Int is written as null
        // and read back as null.
        parcel.writeValue(startTime)
        parcel.writeValue(endTime)
        parcel.writeValue(autoAnswerCode)
        parcel.writeValue(minimalAnswersCount)
        parcel.writeValue(maximalAnswersCount)
        parcel.writeValue(minimalAttachmentsCount)
        parcel.writeValue(maximalAttachmentsCount)
        parcel.writeValue(columnCount)
        parcel.writeValue(textLinesCount)
        parcel.writeValue(autoAnswerSeconds)
        parcel.writeValue(step)

        parcel.writeStringList(attachments)

        // An answer is kept unless both its row and its column are hidden
        parcel.writeTypedList(answers.filter {
            // The row is matched on the answer's row and the column on the answer's own code. An
            // answer with a null key or no match counts as not hidden on that side, so it is
            // always kept.
            val answerRow = rows.firstOrNull { row -> it.row != null && row.code == it.row }
            val answerColumn = columns.firstOrNull { column -> it.code != null && column.code == it.code }
            // Example: the answer's row is hidden and not alwaysVisible but its column is visible,
            // so the first term is false and the second true, and the answer is kept. If the
            // column is also hidden, both terms are false and the answer is dropped.
            !(answerRow != null && !answerRow.alwaysVisible && answerRow.hideAnswer) || !(answerColumn != null && !answerColumn.alwaysVisible && answerColumn.hideAnswer)
        })
        // Drops columns, and rows below, marked hideAnswer unless alwaysVisible. This shapes only
        // the Parcel and leaves this object's lists unchanged, so the receiver can see fewer
        // entries at different positions than the sender.
        parcel.writeTypedList(columns.filter {
            !(it.hideAnswer && !it.alwaysVisible)
        })
        parcel.writeTypedList(rows.filter {
            !(it.hideAnswer && !it.alwaysVisible)
        })

        parcel.writeTypedList(selectedImages)
    }

    /**
     * Reads in writeToParcel's order. Image placement, attachment type and icon fall back to
     * defaults when valueOf returns null. Fields that writeToParcel skips, such as questionText,
     * condition, orderIndex, the action lists and recordFragments, stay at their initial values.
     */
    constructor(parcel: Parcel) : this() {
        type = QuestionType.Companion.valueOf(parcel.readInt())
        imagePlacement = MediaFilePlacementIDs.Companion.valueOf(parcel.readInt())
                ?: MediaFilePlacementIDs.Default
        allowedAttachmentsType = AttachmentsType.Companion.valueOf(parcel.readInt())
                ?: AttachmentsType.Image
        icon = IconType.Companion.valueOf(parcel.readInt())
                ?: IconType.Star
        questionNumber = parcel.readLong()
        projectShiftCounter = parcel.readLong()
        recordFileName = parcel.readString()
        signatureFileName = parcel.readString()
        questionDisplayText = parcel.readString() ?: ""
        questionDisplayTextForDump = parcel.readString()
        questionDisplayComment = parcel.readString() ?: ""
        questionDisplayCommentForDump = parcel.readString()
        clickTestText = parcel.readString()
        // The non-null assertion holds because writeToParcel writes projectUniqueKey from a
        // non-null String.
        projectUniqueKey = parcel.readString()!!
        imageFileName = parcel.readString()
        imageUrl = parcel.readString()

        defaultValue = parcel.readString()

        enableAttachments = ParcelCompat.readBoolean(parcel)
        allowFractionalNumbers = ParcelCompat.readBoolean(parcel)
        randomizeAnswers = ParcelCompat.readBoolean(parcel)
        swapRowsAndColumns = ParcelCompat.readBoolean(parcel)
        disableAudioRecording = ParcelCompat.readBoolean(parcel)
        rotateAnswers = ParcelCompat.readBoolean(parcel)
        verticalTextInColumnHeaders = ParcelCompat.readBoolean(parcel)
        signatureEnabled = ParcelCompat.readBoolean(parcel)
        allowEmptySignature = ParcelCompat.readBoolean(parcel)
        hideInterruptButton = ParcelCompat.readBoolean(parcel)
        showAutoAnswerProgress = ParcelCompat.readBoolean(parcel)
        useDatePicker = ParcelCompat.readBoolean(parcel)
        useTimePicker = ParcelCompat.readBoolean(parcel)
        mustSaveQuestionText = ParcelCompat.readBoolean(parcel)
        mustSaveQuestionComment = ParcelCompat.readBoolean(parcel)
        isSubmittedByUser = ParcelCompat.readBoolean(parcel)

        answerNumberFrom = parcel.readSerializable() as? BigDecimal
        answerNumberTo = parcel.readSerializable() as? BigDecimal

        // as? turns a null or mismatched value into null rather than throwing.
        startTime = parcel.readValue(Long::class.java.classLoader) as? Long
        endTime = parcel.readValue(Long::class.java.classLoader) as? Long
        autoAnswerCode = parcel.readValue(Long::class.java.classLoader) as? Long

        minimalAnswersCount = parcel.readValue(Int::class.java.classLoader) as? Int
        maximalAnswersCount = parcel.readValue(Int::class.java.classLoader) as? Int
        minimalAttachmentsCount = parcel.readValue(Int::class.java.classLoader) as? Int
        maximalAttachmentsCount = parcel.readValue(Int::class.java.classLoader) as? Int
        columnCount = parcel.readValue(Int::class.java.classLoader) as? Int
        textLinesCount = parcel.readValue(Int::class.java.classLoader) as? Int
        autoAnswerSeconds = parcel.readValue(Int::class.java.classLoader) as? Int
        step = parcel.readValue(Int::class.java.classLoader) as? Int

        // readStringList and readTypedList fill the already empty val lists in place.
        parcel.readStringList(attachments)

        parcel.readTypedList(answers, SavedAnswer.CREATOR)
        parcel.readTypedList(columns, Answer.CREATOR)
        parcel.readTypedList(rows, Answer.CREATOR)
        parcel.readTypedList(selectedImages, SelectedAsset.CREATOR)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Question> {
            override fun createFromParcel(source: Parcel): Question {
                return Question(source)
            }

            // Returns an array of nulls for the caller to fill.
            override fun newArray(size: Int): Array<Question?> {
                return arrayOfNulls(size)
            }
        }
    }
}
