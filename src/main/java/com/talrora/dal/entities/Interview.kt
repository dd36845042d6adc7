/*
 * Holds one interview's identity, timing, location, answers and project settings, and converts
 * itself to and from JSON with Gson through the json property. Reading json serializes the current
 * object. Assigning json parses the text back into this same instance, because the Gson instance
 * registers a creator that returns this. Which fields take part is decided by the two exclusion
 * strategies. The item methods let a list adapter match rows by id and detect changed content.
 */
package com.talrora.dal.entities

import android.net.Uri

import com.talrora.common.enums.InterviewResult
import com.talrora.common.enums.LocationSpoofingStatus
import com.talrora.common.enums.ProjectGPSModeIDs
import com.talrora.common.enums.ProjectGeoCoderModeIDs
import com.talrora.common.enums.ProjectRecordingModeIDs
import com.talrora.common.enums.ScreenOrientation
import com.talrora.dal.models.EmailData
import com.talrora.dal.models.Image
import com.talrora.dal.models.Question
import com.talrora.dal.models.QuestionAnswersOrder
import com.talrora.dal.models.SmsData

import com.google.gson.GsonBuilder
import com.google.gson.InstanceCreator
import com.google.gson.annotations.SerializedName

import com.talrora.boundrecycler.InterviewListAdapter

import annotations.Persisted
import annotations.RuntimeOnly

import interfaces.InterviewInfo

import typeadapters.UriTypeAdapter
import strategies.DeserializationExclusionStrategy
import strategies.SerializationExclusionStrategy

import java.lang.reflect.Type
import java.util.UUID

open class Interview: InterviewInfo, InterviewListAdapter.Item {
    @delegate:RuntimeOnly
    @delegate:Persisted
    private val mGson by lazy {
        GsonBuilder()
            .addSerializationExclusionStrategy(SerializationExclusionStrategy())
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .registerTypeAdapter(Interview::class.java, InstanceCreator<Interview> { _: Type -> this })
            .registerTypeHierarchyAdapter(Uri::class.java, UriTypeAdapter())
            .create()
    }

    /**
     * A new random UUID string for each new object; parsing JSON that contains unique_id replaces
     * it.
     */
    @SerializedName("unique_id")
    var id: String = UUID.randomUUID().toString()

    /**
     * Whole seconds since the epoch, truncated by integer division: 5,999 ms gives 5. endTime
     * starts from the same kind of value.
     */
    @SerializedName("start_time")
    var startTime: Long = System.currentTimeMillis() / 1000

    @SerializedName("end_time")
    var endTime: Long = System.currentTimeMillis() / 1000

    @SerializedName("location_spoofing_status")
    var locationSpoofingStatus: LocationSpoofingStatus = LocationSpoofingStatus.NotDetected

    @SerializedName("latitude")
    var latitude: Double? = null

    @SerializedName("longitude")
    var longitude: Double? = null

    @SerializedName("precise_time_offset")
    var preciseTimeOffset: Long? = null

    @SerializedName("email_data")
    var emailData: EmailData? = null

    @SerializedName("sms_data")
    var smsData: SmsData? = null

    @SerializedName("address")
    var address: String? = null

    @SerializedName("result_details")
    var resultDetails: String? = null

    @SerializedName("rec_filename")
    var recordFileName: String? = null

    @SerializedName("questions_order")
    var questionsOrder: List<Long>? = null

    @SerializedName("recording_duration")
    var surveyRecordingDuration: Long = 0

    @SerializedName("questions")
    override val questions: ArrayList<Question> = arrayListOf()

    @SerializedName("result")
    override var result: InterviewResult = InterviewResult.Unknown

    @Persisted
    @SerializedName("notify_location_spoofing_detected")
    var notifyWhenLocationSpoofingDetected: Boolean = false

    @RuntimeOnly
    @Persisted
    var suspensionComment: String? = null

    @Persisted
    @SerializedName("gps_mode")
    var gpsMode: ProjectGPSModeIDs = ProjectGPSModeIDs.Disabled

    @Persisted
    @SerializedName("recording_mode")
    var recordingMode: ProjectRecordingModeIDs = ProjectRecordingModeIDs.Disabled

    @Persisted
    @SerializedName("geocoder_mode")
    var geocoderMode: ProjectGeoCoderModeIDs = ProjectGeoCoderModeIDs.Disabled

    @RuntimeOnly
    @Persisted
    var questionsCount: Long = 0

    @Persisted
    @SerializedName("images")
    val images = arrayListOf<Image>()

    @Persisted
    @SerializedName("screen_orientation_lock")
    var screenOrientation: ScreenOrientation = ScreenOrientation.Any

    @RuntimeOnly
    @Persisted
    var lastUploadAttemptResult: Int? = null

    @RuntimeOnly
    @Persisted
    val counters = arrayListOf<Counter>()

    @SerializedName("question_answers_order")
    val questionsAnswersOrder = arrayListOf<QuestionAnswersOrder>()

    @Persisted
    @SerializedName("auto_submit_single_choice")
    var autoSubmitSingleChoice: Boolean = false

    @RuntimeOnly
    @Persisted
    var isPreProcessing: Boolean = false

    @RuntimeOnly
    @Persisted
    var isPostProcessing: Boolean = false

    @SerializedName("allow_interview_suspend")
    var allowInterviewSuspend: Boolean = false

    @RuntimeOnly
    @Persisted
    var isTesting: Boolean = false

    @RuntimeOnly
    @Persisted
    var isRedial: Boolean = false

    @RuntimeOnly
    @Persisted
    var quotaCheckEnabled: Boolean = true

    @Persisted
    @SerializedName("continue_when_quota_reached")
    var continueWhenQuotaReached: Boolean = false

    @Persisted
    @SerializedName("save_when_quota_reached")
    var saveWhenQuotaReached: Boolean = false

    @RuntimeOnly
    @Persisted
    var isQuotaReached: Boolean = false

    @RuntimeOnly
    @Persisted
    var informationText: String = ""

    @Persisted
    @SerializedName("disable_cleanup_on_post_processing")
    var disableCleanupOnPostProcessing: Boolean = false

    @Persisted
    @SerializedName("force_silent_recording")
    var forceSilentRecording: Boolean = false

    @Persisted
    @SerializedName("hide_goback_button")
    var hideGoBackButton: Boolean = false

    @Persisted
    @SerializedName("hide_question_numbers")
    var hideQuestionNumbers: Boolean = false

    @Persisted
    @SerializedName("hide_interrupt_button")
    var hideInterruptButton: Boolean = false

    @Persisted
    @SerializedName("show_position_on_map_before_interview")
    var showMapBeforeInterview: Boolean = false

    @Persisted
    @SerializedName("forbid_attachments_from_gallery")
    var forbidAttachmentsFromGallery: Boolean = false

    @Persisted
    @SerializedName("hide_answer_codes")
    var hideAnswerCodes: Boolean = false

    @RuntimeOnly
    @Persisted
    var questionsOrderHasChanged: Boolean = false

    @Persisted
    @SerializedName("require_gps_to_start_interview")
    var requireLocationToStartInterview: Boolean = false

    @RuntimeOnly
    @Persisted
    var json: String = ""
        get() {
            // Each read serializes the whole object again and stores the result, so the backing
            // field holds only the text of the last read or assignment.
            field = mGson.toJson(this)
            return field
        }
        set(value) {
            // The raw text is kept even when it is blank; in that case nothing is parsed and all
            // current values stay as they are.
            field = value

            // The registered instance creator returns this object, so parsing fills in this interview
            if (!value.isBlank())
                // Only keys present in the text are written, so properties missing from the JSON
                // keep their current values. The returned object is this instance, so it is not
                // stored.
                mGson.fromJson<Interview>(value, Interview::class.java)
        }

    /**
     * Rows count as the same item when both are Interviews with an equal id.
     */
    override fun areItemsTheSame(other: InterviewListAdapter.Item?) = other != null && other is Interview && other.id == id

    /**
     * Comparing json serializes both objects on every call, so a change to any serialized property
     * marks the contents as different, not just the properties listed here.
     */
    override fun areContentsTheSame(other: InterviewListAdapter.Item?) = other != null && other is Interview
            && other.id == id
            && other.projectId == projectId
            && other.isUploaded == isUploaded
            && other.endTime == endTime
            && other.recordFileName == recordFileName
            && other.json == json

    /**
     * projectId and isUploaded take part in areContentsTheSame directly, so a change to either
     * marks the row as changed even if the strategies leave them out of json.
     */
    @RuntimeOnly
    @Persisted
    var projectId: Long = 0

    @RuntimeOnly
    @Persisted
    var isUploaded: Boolean = false

    @RuntimeOnly
    @Persisted
    var isSuspended: Boolean = false
}
