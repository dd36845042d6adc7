package app.viewmodel

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.interview.QuestionFragmentFactory
import app.interview.QuestionValidator
import app.interview.events.IInterviewService
import app.interview.events.InterviewServiceEventsListener
import app.logging.Logger
import app.ui.question.BaseQuestionFragment
import audio.RecorderCallbacks
import com.talrora.app.audiorecorder.PhoneCallReceiver
import com.talrora.app.surveylogic.InterviewService
import com.talrora.common.enums.MediaFilePlacementIDs
import com.talrora.common.enums.ScreenOrientation
import com.talrora.common.enums.TextSize
import com.talrora.dal.entities.Project
import com.talrora.dal.models.BacklogQuestion
import com.talrora.dal.models.PostprocessingResult
import com.talrora.dal.models.Question
import com.talrora.dal.models.SurveyFinishResult
import com.talrora.dal.models.ValidationResult
import com.talrora.widgets.gallerypicker.model.SelectedAsset
import events.LiveEvent
import events.VoidEvent
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import ru.siisltd.surveystudio.R
import settings.ISettingsManager
import java.io.File
import java.util.UUID

/**
 * The survey screen's side of an interview: binds to [InterviewService] (started with the
 * project key, test mode and the interview to resume), shows what the interview logic reports and
 * passes the screen's commands to it. Shared by the survey activity and its question fragments.
 */
class InterviewViewModel(
    application: Application,
    projectUniqueKey: String?,
    testMode: Boolean,
    interviewToResume: String?
) : AndroidViewModel(application) {

    class InterviewViewModelFactory(
        private val application: Application,
        private val projectUniqueKey: String?,
        private val testMode: Boolean,
        private val interviewToResume: String?
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            InterviewViewModel(application, projectUniqueKey, testMode, interviewToResume) as T
    }

    /**
     * An ObservableInt of the text size in sp, with the float forms the views read.
     */
    class TextSizeState(size: Int) : ObservableInt(size) {
        val textSize: Float get() = get().toFloat()

        /** The size relative to the default 100 % size. */
        val scale: Float get() = get() / TextSize.TextSizeM.size.toFloat()
    }

    val settings: ISettingsManager by DI.global.instance()

    private val serviceIntent = Intent(application, InterviewService::class.java)
        .putExtra("com.talrora.app.ProjectUniqueKey", projectUniqueKey)
        .putExtra("com.talrora.app.TestMode", testMode)
        .putExtra("com.talrora.app.InterviewToResume", interviewToResume)

    private var service: IInterviewService? = null
    private var bound = false
    private val handler = Handler(Looper.getMainLooper())

    // Events for the survey screen.
    val currentQuestionEvent = LiveEvent<BaseQuestionFragment?>()
    val validationErrorEvent = LiveEvent<String?>()
    val messageEvent = LiveEvent<String?>()
    val infoEvent = LiveEvent<String?>()
    val hintEvent = LiveEvent<String?>()
    val postprocessingEvent = LiveEvent<PostprocessingResult?>()
    val finishResultEvent = LiveEvent<SurveyFinishResult?>()
    val finishStateEvent = LiveEvent<Pair<Boolean, Boolean>>()
    val orientationEvent = LiveEvent<ScreenOrientation?>()
    val refreshEvent = VoidEvent()
    val completionEvent = VoidEvent()
    val recordingEvent = VoidEvent()
    val validationEvent = VoidEvent()
    val resetEvent = VoidEvent()
    val inactivityEvent = VoidEvent()
    val navigateBackEvent = VoidEvent()
    val nextEvent = VoidEvent()
    val exitEvent = VoidEvent()

    // Values the survey bindings show.
    val textSizeState = TextSizeState(settings.textSize)
    val questionText = ObservableField<String>("")
    val questionComment = ObservableField<String>("")
    val commentEmpty = ObservableBoolean(false)
    val informationText = ObservableField<String>("")
    val progressText = ObservableField<String>("")
    val nextEnabled = ObservableBoolean(true)
    val imagePath = ObservableField<String>()
    val mediaPlacement = ObservableField(MediaFilePlacementIDs.Default)
    val statusText = ObservableField<String>()
    @get:JvmName("getIsBusy")
    val isBusy = ObservableBoolean(true)
    val rightSeparatorThumbnailLiveEvent = ObservableField<Uri>()
    val attachmentSet = ObservableBoolean(false)
    val hasAttachment = ObservableBoolean(false)
    val autoAnswerProgress = ObservableInt(0)
    val autoAnswerProgressMax = ObservableInt(0)
    val autoAnswerProgressVisible = ObservableBoolean(false)

    var currentQuestion: Question? = null
        private set
    var currentFragment: BaseQuestionFragment? = null
        private set
    var screenOrientation: ScreenOrientation = ScreenOrientation.Any
        private set
    var isLockedState = false
        private set
    var isQuestionReadyState = false
        private set
    var isPhoneCallRecording = false

    /** The question handed to the logic on the next step: the shown one as the fragment left it. */
    private var questionForSave: Question? = null
    private var postprocessingResult: PostprocessingResult? = null
    private var autoAnswerLeft = 0
    private var finished = false

    /** Test mode: the screen shows its warning. */
    val isInterviewOpen: Boolean get() = call(false) { it.isLoaded }

    /** Going back is allowed here. */
    val isSurveyComplete: Boolean get() = call(false) { it.isPaused }

    /** The interview may be interrupted ("finish" on the cancel dialog). */
    val isPaused: Boolean get() = call(false) { it.isOnline }

    /** The interview may be suspended ("postpone" on the cancel dialog). */
    val isUploading: Boolean get() = call(false) { it.isSubmitted }

    val isRecordingOrPaused: Boolean get() = isPaused || isUploading

    /** The shown question is being recorded: the microphone icon shows. */
    val isAutoAnswerEnabled: Boolean get() = call(false) { it.isRunning }

    /** Attachments may not come from the gallery. */
    val isSurveyStarted: Boolean get() = call(false) { it.isComplete }

    val isSignatureEnabled: Boolean get() = currentQuestion?.signatureEnabled == true

    val hasAttachmentsEnabled: Boolean get() = currentQuestion?.enableAttachments == true

    val selectedImages: List<SelectedAsset> get() = currentQuestion?.selectedImages ?: emptyList()

    val selectedImageCount: Int get() = selectedImages.size

    val backlogQuestions: List<BacklogQuestion> get() = call(emptyList()) { it.backlogQuestions }

    /** A single choice submits itself: in tables the next row opens. */
    fun isAutoExpandNextRow(): Boolean = call(false) { it.isReady }

    fun getAttachmentCountText(resources: Resources): String =
        currentQuestion?.let { QuestionValidator.validateAttachments(it) } ?: ""

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            Logger.info("Connected to interview service.")
            val service = IInterviewService.Stub.asInterface(binder) ?: return
            this@InterviewViewModel.service = service
            service.registerCallback(listener)
            // A running session (the screen came back) shows its current question again.
            if (service.isLocked) service.stop() else service.connect()
            refreshEvent.call()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Logger.warn("Interview service disconnected.")
            service = null
            if (!finished) validationEvent.call()
        }
    }

    private val listener = object : InterviewServiceEventsListener.Stub() {
        override fun onStatusChanged(status: String?) {
            hintEvent.post(status)
        }

        override fun onWarningShown(warning: String?) {
            setQuestionReady(true)
            infoEvent.post(warning)
        }

        override fun onErrorReported(error: String?) {
            setQuestionReady(true)
            messageEvent.post(error)
        }

        override fun onLoadingChanged(loading: Boolean) {
            nextEnabled.set(loading)
        }

        override fun onQuestionAnswered(question: Question?, position: Int, questionsCount: Int, answerValue: String?) {
            question ?: return
            val copy = copyOf(question)
            questionForSave = copy
            handler.post { showQuestion(copy, position, questionsCount, answerValue) }
        }

        override fun onProjectOpened(project: Project?, firstQuestionId: String?, lastQuestionId: String?, isCurrentQuestionSentToClient: Boolean, isVerification: Boolean) {
            finished = true
            finishResultEvent.post(SurveyFinishResult(firstQuestionId, lastQuestionId, isCurrentQuestionSentToClient, isVerification))
            handler.post { stopInterviewService() }
        }

        override fun getCurrentQuestion(): Question? = questionForSave

        override fun onSurveyFinished() {
            isBusy.set(true)
        }

        override fun onSyncStarted() {
            navigateBackEvent.call()
        }

        override fun onPostprocessingResult(postprocessingResult: PostprocessingResult?) {
            this@InterviewViewModel.postprocessingResult = postprocessingResult
            postprocessingEvent.post(postprocessingResult)
        }

        override fun onDurationUpdated(seconds: Long) {
            // An action reset the answers of this question.
            handler.post { currentFragment?.takeIf { it.question.questionNumber == seconds }?.resetQuestion() }
        }

        override fun onNavigationChanged(canNavigatePrevious: Boolean, canNavigateNext: Boolean) {
            finishStateEvent.post(Pair(canNavigatePrevious, canNavigateNext))
        }

        override fun onInterviewPaused() {
            completionEvent.call()
        }

        override fun onProgressChanged(progress: Int) {
            screenOrientation = ScreenOrientation.valueOf(progress) ?: ScreenOrientation.Any
            orientationEvent.post(screenOrientation)
        }

        override fun onValidationReported(result: ValidationResult?) {
            isBusy.set(false)
            setQuestionReady(true)
            validationErrorEvent.post(result?.errorMessage)
        }
    }

    /** A phone call takes the microphone over while the interview records. */
    private val phoneCallListener = object : RecorderCallbacks {
        override fun onInitialized(context: Context) = onMicrophoneReturned()
        override fun onPrepared(context: Context) = onMicrophoneTaken()
        override fun onStarted(context: Context) {}
        override fun onStopped(context: Context) = onMicrophoneTaken()
        override fun onReleased(context: Context) = onMicrophoneReturned()
        override fun onError(context: Context) {}
    }

    private val inactivityTimer = Runnable { inactivityEvent.call() }

    private val autoAnswerTimer = object : Runnable {
        override fun run() {
            autoAnswerLeft--
            autoAnswerProgress.set(autoAnswerProgressMax.get() - autoAnswerLeft)
            if (autoAnswerLeft > 0) {
                handler.postDelayed(this, 1000)
            } else {
                autoAnswerProgressVisible.set(false)
                submit(false)
            }
        }
    }

    init {
        application.startService(serviceIntent)
        bound = application.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)
        PhoneCallReceiver.setListener(phoneCallListener)
        resetInactivityTimer()
    }

    override fun onCleared() {
        super.onCleared()
        handler.removeCallbacksAndMessages(null)
        PhoneCallReceiver.clearListener()
        unbind()
    }

    private fun <T> call(default: T, block: (IInterviewService) -> T): T {
        val service = service ?: return default
        return try {
            block(service)
        } catch (ex: Exception) {
            Logger.error(ex, "Interview service call failed.")
            default
        }
    }

    private fun unbind() {
        if (bound) {
            bound = false
            getApplication<Application>().unbindService(connection)
        }
    }

    /**
     * The question arrives as the service's copy would over a binder: the screen edits its own
     * copy, and the logic takes the answers over on the next step.
     */
    private fun copyOf(question: Question): Question {
        val parcel = Parcel.obtain()
        try {
            question.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            return Question.CREATOR.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    private fun showQuestion(question: Question, position: Int, questionsCount: Int, information: String?) {
        cancelAutoAnswer()
        currentQuestion = question
        val resources = getApplication<Application>().resources
        questionText.set(question.questionDisplayText)
        questionComment.set(question.questionDisplayComment)
        commentEmpty.set(question.questionDisplayComment.isNotBlank())
        informationText.set(information ?: "")
        progressText.set(resources.getQuantityString(R.plurals.notification_text_progress, position, position, questionsCount))
        imagePath.set(question.imageFileName?.let { question.projectUniqueKey + "/images/" + it })
        mediaPlacement.set(question.imagePlacement)
        clearImage()
        val fragment = QuestionFragmentFactory.createFragment(question, settings.isTablet)
        currentFragment = fragment
        setQuestionReady(true)
        currentQuestionEvent.value = fragment
        val seconds = question.autoAnswerSeconds
        if (seconds != null && seconds > 0 && question.autoAnswerCode != null) {
            autoAnswerLeft = seconds
            autoAnswerProgressMax.set(seconds)
            autoAnswerProgress.set(0)
            autoAnswerProgressVisible.set(question.showAutoAnswerProgress)
            handler.postDelayed(autoAnswerTimer, 1000)
        }
    }

    private fun submit(byUser: Boolean) {
        val fragment = currentFragment
        if (fragment != null) {
            val question = fragment.getQuestionForSave()
            if (byUser) question.isSubmittedByUser = true
            questionForSave = question
        }
        setQuestionReady(false)
        isBusy.set(true)
        call(Unit) { it.save() }
    }

    /** The call pauses the recording, as leaving the survey does. */
    private fun onMicrophoneTaken() {
        call(Unit) { it.refresh() }
        if (call(false) { it.isStarted }) recordingEvent.call()
    }

    /** The call has ended: the recording goes on for the shown question. */
    private fun onMicrophoneReturned() = call(Unit) { it.finish() }

    /**
     * Next: the shown fragment must accept its answer first, unless [force] confirms it.
     */
    fun advanceQuestion(force: Boolean = false) {
        val fragment = currentFragment
        if (!force && fragment != null && !fragment.isAnswerable()) return
        cancelAutoAnswer()
        submit(true)
    }

    /**
     * Back one question (null) or to the chosen earlier question.
     */
    fun submitAnswer(questionId: Long?) {
        cancelAutoAnswer()
        call(Unit) { it.setActiveSurvey(questionId?.toString()) }
        refreshEvent.call()
    }

    /** Interrupts the interview and saves it. */
    fun stopRecording() {
        cancelAutoAnswer()
        call(Unit) { it.setSyncEnabled(true) }
    }

    /** Suspends the interview with the interviewer's comment and saves it. */
    fun finishRecording(comment: String) {
        cancelAutoAnswer()
        call(Unit) { it.setLanguage(comment) }
    }

    /** Ends the interview service; an unsaved interview is dropped. */
    fun stopInterviewService() {
        finished = true
        unbind()
        getApplication<Application>().stopService(serviceIntent)
    }

    fun onCleanupResult(resultCode: Int, data: Intent?) {
        when (resultCode) {
            R.integer.cleanup_result_save -> call(Unit) { it.removeIds(LongArray(0)) }
            R.integer.cleanup_result_do_cleanup ->
                call(Unit) { it.removeIds(postprocessingResult?.questionsToDelete?.toLongArray() ?: LongArray(0)) }
            R.integer.cleanup_result_restart -> call(Unit) { it.clearSession() }
        }
    }

    /**
     * The map before the interview: without a location the interview cannot start.
     */
    fun onTimerStateChanged(resultCode: Int) {
        if (resultCode != Activity.RESULT_OK) {
            stopInterviewService()
            validationEvent.call()
        }
    }

    fun onImagesPicked(resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK || data == null) return
        val images = data.getParcelableArrayListExtra<SelectedAsset>(EXTRA_SELECTED_IMAGES) ?: return
        currentQuestion?.selectedImages?.let {
            it.clear()
            it.addAll(images)
        }
        refreshEvent.call()
    }

    fun setQuestionReady(ready: Boolean) {
        isQuestionReadyState = ready
        refreshEvent.call()
    }

    /** The shown question's view is laid out. */
    fun clearBusy() {
        isBusy.set(false)
    }

    fun setLocked(locked: Boolean) {
        isLockedState = locked
        refreshEvent.call()
    }

    fun setTextSize(textSize: TextSize) {
        textSizeState.set(textSize.size)
        settings.textSize = textSize.size
    }

    /** Shows an image of the project (question or answer image) in the image panel. */
    fun setImageFromPath(path: String?) {
        path ?: return
        setImage(Uri.fromFile(File(getApplication<Application>().filesDir, path)))
    }

    fun setImage(uri: Uri) {
        rightSeparatorThumbnailLiveEvent.set(uri)
        attachmentSet.set(true)
        hasAttachment.set(true)
    }

    fun clearImage() {
        rightSeparatorThumbnailLiveEvent.set(null)
        attachmentSet.set(false)
        hasAttachment.set(false)
    }

    /** The image panel's reset button: asks whether to remove the signature. */
    fun fireResetEvent() {
        resetEvent.call()
    }

    /**
     * Stores the respondent's signature as a PNG under filesDir, or removes it (null).
     */
    fun saveSignature(bitmap: Bitmap?, backgroundColor: Int = 0) {
        val question = currentQuestion ?: return
        val filesDir = getApplication<Application>().filesDir
        question.signatureFileName?.let { File(filesDir, it).delete() }
        question.signatureFileName = null
        if (bitmap != null) {
            val name = UUID.randomUUID().toString() + ".png"
            File(filesDir, name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            question.signatureFileName = name
        }
        refreshEvent.call()
    }

    fun cancelAutoAnswer() {
        handler.removeCallbacks(autoAnswerTimer)
        autoAnswerProgressVisible.set(false)
    }

    /** Text typed into a table cell: the interviewer is answering. */
    fun onTextInput(text: String) {
        cancelAutoAnswer()
    }

    fun resetInactivityTimer() {
        handler.removeCallbacks(inactivityTimer)
        handler.postDelayed(inactivityTimer, INACTIVITY_TIMEOUT)
    }

    fun pauseSurvey() {
        handler.removeCallbacks(inactivityTimer)
    }

    fun resumeSurvey() {
        resetInactivityTimer()
    }

    companion object {
        /** The image picker returns the picked images under this extra. */
        const val EXTRA_SELECTED_IMAGES = "com.talrora.app.SelectedImages"

        private const val INACTIVITY_TIMEOUT = 10 * 60 * 1000L
    }
}
