/*
 * Runs one questionnaire interview behind the IInterviewService binder stub. It loads the
 * interview definition from the project's data.json, runs the questionnaire script, walks the
 * ordered questions, validates the answers and hands each question to the registered listener for
 * display. connect starts everything and then either resumes a stored interview or calls
 * processQuestions, the central loop; the screen's calls such as save, setActiveSurvey,
 * clearSession and setSyncEnabled re-enter that loop. The loop's shared state is questionIndex
 * together with the jumpPending and firstIteration flags: setting an index while jumpPending is
 * true makes the next pass use that index instead of advancing. When no question remains,
 * finishInternal sets the result, runs postprocess (a silent replay with isPostProcessing true)
 * and saves through removeIds, and releaseResources later stops location updates, the GPS
 * receiver, the recorder and the script runner.
 */
package app.interview

import android.content.ContentResolver
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Resources
import android.location.Location
import androidx.core.text.HtmlCompat
import com.google.gson.GsonBuilder
import com.talrora.app.model.getQuestion
import com.talrora.app.model.getQuestionIndex
import com.talrora.app.model.interviewSaveDirPath
import com.talrora.app.model.isGpsEnabled
import com.talrora.app.model.isRecordingEnabled
import com.talrora.app.model.prepare
import com.talrora.app.model.hasVisibleAnswers
import com.talrora.app.model.resetAllAnswers
import com.talrora.app.model.resetHiddenAnswers
import com.talrora.app.model.setEndTime
import com.talrora.app.model.setStartTime
import com.talrora.app.model.setQuestionText
import com.talrora.app.model.setQuestionComment
import com.talrora.app.model.setRowsOrder
import com.talrora.app.model.setColumnsOrder
import com.talrora.app.model.sortSavedAnswers
import com.talrora.app.model.uncheckAll
import com.talrora.app.model.getColumn
import com.talrora.app.model.getSavedAnswer
import com.talrora.app.model.setAnswerText
import com.talrora.app.model.setChecked
import com.talrora.app.model.reset
import com.talrora.app.scripts.JSException
import com.talrora.app.surveylogic.exceptions.AnswersValidationError
import com.talrora.app.surveylogic.exceptions.FatalSurveyException
import com.talrora.common.enums.InterviewResult
import com.talrora.common.enums.ProjectGPSModeIDs
import com.talrora.common.enums.ProjectGeoCoderModeIDs
import com.talrora.common.enums.ProjectRecordingModeIDs
import com.talrora.common.enums.QuestionType
import com.talrora.dal.entities.Interview
import com.talrora.dal.entities.Project
import com.talrora.dal.models.BacklogQuestion
import com.talrora.dal.models.PostprocessingResult
import com.talrora.dal.models.Question
import com.talrora.dal.models.QuestionnaireScriptResult
import com.talrora.dal.models.TimeFragment
import com.talrora.dal.models.ValidationResult
import ru.siisltd.surveystudio.R
import app.interview.events.IInterviewService
import app.interview.events.InterviewServiceEventsListener
import survey.table.LocationMonitor
import survey.table.JsonFileReader
import scripting.QuestionnaireScripts
import gps.InterviewControl
import gps.GpsStatusReceiver
import com.talrora.dal.database.IDataContext as DataContext
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import org.mozilla.javascript.EcmaError
import org.mozilla.javascript.EvaluatorException
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.HashSet
import events.LiveEvent
import com.talrora.expressionslib.Calculator
import app.logging.Logger
import strategies.SerializationExclusionStrategy
import strategies.DeserializationExclusionStrategy

/**
 * Holds all the state of a single interview run. testing marks the run as a test run, and when
 * interviewKey names a stored interview, connect resumes that interview instead of starting at the
 * first question.
 */
class InterviewLogic(
    private val context: Context,
    private val project: Project,
    testing: Boolean,
    private val interviewKey: String?
) : IInterviewService.Stub(), InterviewControl {

    /**
     * Set through registerCallback. Every UI notification goes through a safe call, so
     * notifications sent while no listener is registered are dropped.
     */
    private var view: InterviewServiceEventsListener? = null
    /**
     * Deserialized once in init and then changed in place for the whole run; questionIndex always
     * refers to positions in its questions list.
     */
    private val interview: Interview
    /**
     * Records which questions were shown and whether each passed validation. Calls pass
     * interview.isPostProcessing to pick the queue of the normal pass or the one of the
     * postprocessing replay, which postprocess later compares.
     */
    private val navigationState: QuestionNavigator = QuestionNavigator()
    private val quotaChecker: QuotaChecker
    private val audioRecorder: AudioRecorder = AudioRecorder(context)
    private val locationProvider: LocationMonitor = LocationMonitor(context)
    /**
     * Built over the same interview and variables instance that showCurrentQuestion uses to fill
     * texts, so values set by scripts appear in the displayed question and answer texts.
     */
    private val scriptRunner: QuestionnaireScripts
    private val variables: InterviewVariables = InterviewVariables()
    /**
     * The four message texts are read once from resources; quotaMessage and jsErrorMessage are
     * later filled in with String.format.
     */
    private val quotaMessage: String
    private val validationMessage: String
    private val jsErrorMessage: String
    private val notificationTitle: String
    private val resources: Resources
    private val filesDir: File
    private val cacheDir: File
    /**
     * When a GPS-enabled interview runs on a device without a GPS feature, connect ends it with a
     * fatal error.
     */
    private val hasGps: Boolean
    private val contentResolver: ContentResolver
    /**
     * Registered in connect only when the interview has GPS enabled, and unregistered under the
     * same condition in releaseResources.
     */
    private val gpsListener: GpsStatusReceiver = GpsStatusReceiver()

    /**
     * True from connect until releaseResources; isLocked reports it.
     */
    private var started = false
    /**
     * Text for the end of the interview, set by Exit script results, the postprocessing script or
     * a reached quota, and passed to the listener through onProjectOpened.
     */
    private var exitMessage: String? = null
    private var restartAfterExit = false
    /**
     * When true, the next pass of processQuestions keeps questionIndex as it is instead of adding
     * one. Script jumps, skips, back navigation, clearSession and postprocess all set it.
     */
    private var jumpPending = false
    /**
     * When true, the next processQuestions pass skips committing and validating the current
     * question because nothing has been answered yet. clearSession and postprocess set it again
     * before restarting.
     */
    private var firstIteration = true
    /**
     * Index into interview.questions. -1 means before the first question and questions.size means
     * past the end; getCurrentQuestion returns null for both. It is changed only through
     * setQuestionIndex so that recording fragments are cut.
     */
    private var questionIndex = -1
    /**
     * Index the start script jumped to, or -1 when it did not jump; clearSession and postprocess
     * restart from this index.
     */
    private var postprocessingIndex = -1
    /**
     * Recorder elapsed time at which the current question's recording fragment began;
     * setQuestionIndex advances it.
     */
    private var recordingStartTime: Long = 0
    /**
     * Set only after a save or a quota discard, so finishInternal acts once; postprocessing Error
     * or Cleanup results leave it false and allow a later call.
     */
    private var saveCalled = false
    /**
     * Keeps onSyncStarted to at most one call per instance.
     */
    private var spoofingNotified = false
    /**
     * Keeps the project's actualTestRuns counter from being increased more than once per instance.
     */
    private var testRunCounted = false
    /**
     * True while resumeInterview replays saved answers. It suppresses showCurrentQuestion and
     * makes validation errors propagate out of processQuestions.
     */
    private var resuming = false

    /**
     * Each time a question is shown, publishes a (title, text) pair for the progress notification.
     */
    val progressSubject = LiveEvent<Pair<String, String>>()

    init {
        filesDir = context.filesDir
        cacheDir = context.cacheDir
        // The interview definition is stored as data.json under a directory named after the
        // project's uniqueKey.
        val interviewPath = File(filesDir, project.uniqueKey + "/data.json")
        quotaMessage = context.getString(R.string.survey_quota_reached)
        validationMessage = context.getString(R.string.survey_exception_wrong_answer)
        jsErrorMessage = context.getString(R.string.js_return_error)
        notificationTitle = context.getString(R.string.notification_title)
        resources = context.resources
        contentResolver = context.contentResolver
        hasGps = context.packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)
        // Read and parse failures are not caught here, so they propagate out of the constructor.
        // The Gson exclusion strategies decide which fields take part in serialization and
        // deserialization.
        val json = JsonFileReader.readJson(interviewPath)
        interview = GsonBuilder()
            .addSerializationExclusionStrategy(SerializationExclusionStrategy())
            .addDeserializationExclusionStrategy(DeserializationExclusionStrategy())
            .create()
            .fromJson(json, Interview::class.java)
        interview.isTesting = testing
        // After prepare, the questions are sorted by orderIndex so that list position equals
        // display order, which the whole index-based navigation relies on. quotaChecker and
        // scriptRunner are built last, so both receive the prepared and sorted interview.
        interview.prepare(project)
        interview.questions.sortBy { it.orderIndex }
        quotaChecker = QuotaChecker(interview)
        scriptRunner = QuestionnaireScripts(interview, variables)
    }

    override fun connect() {
        Logger.logger.info("Initializing interview logic for project \"" + project.title + "\" (testing = " + interview.isTesting + ").")
        view?.onProgressChanged(interview.screenOrientation.value)
        started = true
        // Every exception below, including FatalSurveyException, is logged and turned into
        // onErrorReported through quitWithError.
        try {
            // A script parse error becomes a FatalSurveyException that carries the script line
            // number and source text of the failing line.
            try {
                val scriptsPath = File(filesDir, project.uniqueKey + "/script.js")
                scriptRunner.load(scriptsPath)
            } catch (ex: EvaluatorException) {
                Logger.logger.error(ex, "Exception: failed to parse string \"" + ex.lineSource() + "\".")
                throw FatalSurveyException(R.string.common_script_error, ex.lineNumber(), ex.lineSource())
            }
            // The start script runs before the empty-questions check, and its result is only acted
            // on after the GPS setup below.
            val result = scriptRunner.runStart()
            if (interview.questions.isEmpty()) throw FatalSurveyException(R.string.survey_exception_no_questions)
            // The current GPS status is pushed once before the receiver is registered for provider
            // changes, so GPS that is already off is reported even if it never toggles.
            if (interview.isGpsEnabled) {
                gpsListener.attach(context)
                gpsListener.setListener(this)
                onGpsStatus(gpsListener.isGpsEnabled())
                context.registerReceiver(gpsListener, IntentFilter("android.location.PROVIDERS_CHANGED"))
                if (!hasGps) throw FatalSurveyException(R.string.survey_exception_no_gps_found)
                if (interview.showMapBeforeInterview || interview.requireLocationToStartInterview) {
                    view?.onNavigationChanged(interview.showMapBeforeInterview, interview.requireLocationToStartInterview)
                }
                // onLocationFound fires on each location fix; notifyLocationSpoofing acts only on
                // the first call when the interview asks for it.
                locationProvider.setOnLocationFound { notifyLocationSpoofing() }
                locationProvider.startLocationUpdates()
            }
            // Ok starts at the first question. Question sets the start index, stores it in
            // postprocessingIndex and sets jumpPending. Example: a start result naming question 20
            // at list index 4 gives questionIndex 4, and the first loop pass shows index 4 instead
            // of 5. Any other result type is fatal.
            when (result.type) {
                QuestionnaireScriptResult.Type.Ok -> {}
                QuestionnaireScriptResult.Type.Question -> {
                    val nextQuestionId = result.longValue()
                    setQuestionIndex(interview.questions.indexOfFirst { q -> q.questionNumber == nextQuestionId })
                    if (questionIndex == -1)
                        throw FatalSurveyException(R.string.survey_exception_question_missing, result.longValue())
                    postprocessingIndex = questionIndex
                    jumpPending = true
                }
                QuestionnaireScriptResult.Type.Exit -> {
                    exitMessage = result.stringValue()
                    restartAfterExit = result.restartAfterExit
                    // Moving to questions.size makes the first loop pass step past the end.
                    // processQuestions then finishes at once, and its Completed result is ignored
                    // because setResult keeps this first result.
                    setQuestionIndex(interview.questions.size)
                    setResult(result.interviewResult)
                }
                else -> throw FatalSurveyException(R.string.survey_exception_wrong_result)
            }
            view?.onLoadingChanged(!interview.hideQuestionNumbers)
            // When recording is required but the recorder is not available, the listener gets
            // onInterviewPaused and no question is processed.
            if (interview.isRecordingEnabled && !audioRecorder.isAvailable) {
                Logger.logger.warn("Audio recorder is not available.")
                view?.onInterviewPaused()
                return
            }
            // The stored interview is resumed only when interviewKey is non-null and the database
            // finds a match; otherwise the interview starts fresh.
            val dataContext: DataContext by DI.global.instance()
            var temp: Interview? = null
            if (interviewKey != null) {
                temp = dataContext.interviewDao.getByUniqueKey(interviewKey)
            }
            if (temp != null) {
                resumeInterview(temp)
            } else {
                processQuestions(false)
            }
        } catch (ex: Exception) {
            Logger.logger.error(ex)
            // For EcmaError the script's own errorMessage is shown instead of the exception's
            // message.
            if (ex is EcmaError) quitWithError(ex.errorMessage) else quitWithError(ex.message)
        }
    }

    /**
     * Starts or stops audio recording for the question that was just shown; processQuestions calls
     * it last, after the display. In whole-survey mode, recording stops for questions with
     * disableAudioRecording and starts otherwise. In per-question mode, only questions with
     * recordingEnabled start a recording tagged with their number. IOException is only logged.
     * Returns without action when there is no current question.
     */
    override fun finish() {
        val currentQuestion: Question = getCurrentQuestion() ?: return
        if (this.interview.recordingMode == ProjectRecordingModeIDs.Enabled)
            try {
                if (currentQuestion.disableAudioRecording) {
                    Logger.logger.info("Survey recording for question Q" + currentQuestion.questionNumber + " should be disabled.")
                    this.audioRecorder.stopSurveyRecording()
                } else {
                    this.audioRecorder.startSurveyRecording()
                }
            } catch (ex: IOException) {
                Logger.logger.error(ex, "Failed to start survey audio recording.")
            }
        if (this.interview.recordingMode == ProjectRecordingModeIDs.EnabledForSelectedQuestions && currentQuestion.recordingEnabled)
            try {
                this.audioRecorder.startQuestionRecording(currentQuestion.questionNumber)
            } catch (ex: IOException) {
                Logger.logger.error(ex, "Failed to start question audio recording.")
            }
    }

    /**
     * Leaves postprocessing mode and restarts the normal pass from postprocessingIndex. Example:
     * with -1 the index is set to -1 and there is no jump, so the first pass advances to index 0.
     * firstIteration keeps the question that was current from being validated, and navigationState
     * is emptied so the back history starts over.
     */
    override fun clearSession() {
        interview.isPostProcessing = false
        setQuestionIndex(postprocessingIndex)
        if (postprocessingIndex != -1) {
            jumpPending = true
        }
        firstIteration = true
        navigationState.clear()
        navigationState.interruptedQuestionNumber = null
        processQuestions(false)
    }

    /**
     * False when there is no current question and the interview-level flag is off.
     */
    override fun isReady(): Boolean {
        return interview.autoSubmitSingleChoice || (getCurrentQuestion()?.autoSubmitSingleChoice ?: false)
    }

    /**
     * True when the current question is recorded and neither forceSilentRecording flag applies:
     * either whole-survey mode with the question not excluded, or per-question mode with the
     * question's recordingEnabled set. False without a current question.
     */
    override fun isRunning(): Boolean {
        val currentQuestion = getCurrentQuestion()
        if (currentQuestion == null) return false

        if (interview.recordingMode == ProjectRecordingModeIDs.Enabled && !this.interview.forceSilentRecording && !currentQuestion.disableAudioRecording)
            return true

        if (interview.recordingMode == ProjectRecordingModeIDs.EnabledForSelectedQuestions && currentQuestion.recordingEnabled && !interview.forceSilentRecording && !currentQuestion.forceSilentRecording)
            return true

        return false
    }

    /**
     * Passing true also stops the whole-survey recording; per-question recording is stopped in
     * either case.
     */
    override fun refresh() {
        updateRecording(true)
    }

    /**
     * Runs the loop with validation. Inside, the current question's answers are taken from the
     * listener's currentQuestion before they are checked.
     */
    override fun save() {
        processQuestions(false)
    }

    /**
     * Goes back to an earlier question. id is parsed as a question number; null or a non-number
     * means the previous question in the history. Nothing happens unless isPaused allows going
     * back.
     */
    override fun setActiveSurvey(id: String?) {
        var questionNumber = id?.toLongOrNull()
        if (!isPaused() || !this.navigationState.canGoBack(interview.isPostProcessing))
            return
        val queue = navigationState.getQueue(interview.isPostProcessing)
        if (questionNumber != null) {
            // Walks the history in order. Reaching the current question before the target means
            // the target is not earlier, and a target that is not visible is refused; both cases
            // return without change. Example: history Q1, Q2, Q3 with Q3 current and id "2" stops
            // at Q2.
            for (item in queue) {
                if (getCurrentQuestion()?.questionNumber == item.questionsNumber) {
                    return
                }
                if (item.questionsNumber != questionNumber) {
                    continue
                }
                if (!item.isVisible()) {
                    return
                }
                break
            }
            if (!navigationState.seekToQuestion(questionNumber))
                return
        } else
            questionNumber = navigationState.getPreviousQuestion(interview.isPostProcessing)

        // When the question being left never passed validation, its partial answers are discarded
        // before leaving it.
        val queueItem = queue.firstOrNull { i -> getCurrentQuestion()?.questionNumber == i.questionsNumber }
        if (queueItem != null && !queueItem.isValidated())
            getCurrentQuestion()?.resetAllAnswers(true)

        // jumpPending makes the loop land on the target itself. discardValidation true skips
        // checking the question being left, so invalid answers there do not block going back.
        setQuestionIndex(interview.questions.indexOfFirst { q -> q.questionNumber == questionNumber })
        jumpPending = true
        processQuestions(true)
    }

    // Suspends the interview with the given comment and saves it.
    override fun setLanguage(comment: String?) {
        // The recording is stopped first so that elapsedMillis includes the last fragment when it
        // is stored. removeIds with an empty array then saves the interview and notifies the
        // listener.
        refresh()
        interview.suspensionComment = comment
        interview.isSuspended = true
        interview.surveyRecordingDuration = audioRecorder.elapsedMillis
        Logger.logger.info("Suspending survey with comment: \"" + comment + "\"")
        removeIds(LongArray(0))
    }

    /**
     * Replaces any earlier listener; passing null detaches it.
     */
    override fun registerCallback(d: InterviewServiceEventsListener?) {
        view = d
    }

    // The screen's "finish" on the cancel dialog: ends the interview as interrupted.
    override fun setSyncEnabled(enabled: Boolean) = finishInternal(enabled)

    /**
     * Sends the orientation again and redisplays the current question. showCurrentQuestion
     * requires that a current question exists.
     */
    override fun stop() {
        view?.onProgressChanged(interview.screenOrientation.value)
        showCurrentQuestion()
    }

    /**
     * Returns the earlier questions the user may jump back to: only history items that are visible
     * and validated, stopping at the current question. Example: history Q1, Q2 (hidden), Q3, Q4
     * (current, validated) gives Q1 and Q3. Titles are stripped of HTML and cut to 150 characters.
     * single throws unless exactly one question has that number.
     */
    override fun getBacklogQuestions(): List<BacklogQuestion> {
        val selectedId = getCurrentQuestion()?.questionNumber
        val result = mutableListOf<BacklogQuestion>()
        val allAnswered = navigationState.getQueue()
            .filter { i -> i.isVisible() && i.isValidated() }
        val filtered = mutableListOf<QuestionNavigator.QueueItem>()
        for (item in allAnswered) {
            val id = item.questionsNumber
            if (selectedId != null && id == selectedId) {
                break
            }
            filtered.add(item)
        }
        for (item in filtered) {
            val id = item.questionsNumber
            val current = interview.questions.single { it.questionNumber == id }
            val questionTitle = HtmlCompat.fromHtml(current.questionDisplayText, 0).toString()
            result.add(
                BacklogQuestion(
                    id,
                    if (questionTitle.length > 150) questionTitle.take(150) else questionTitle
                )
            )
        }
        return result.toList()
    }

    /**
     * Going back needs history behind the current question and no hideGoBackButton flag on the
     * interview or on the question. Without a current question the result is false, because null
     * == false is false.
     */
    override fun isPaused(): Boolean {
        return (navigationState.canGoBack(interview.isPostProcessing)
                && !interview.hideGoBackButton
                && getCurrentQuestion()?.hideGoBackButton == false)
    }

    /**
     * The interrupt option needs hideInterruptButton off on both the interview and the current
     * question; the result is false when there is no current question.
     */
    override fun isOnline(): Boolean {
        return !interview.hideInterruptButton && getCurrentQuestion()?.hideInterruptButton == false
    }

    /**
     * Suspension is offered only outside test runs.
     */
    override fun isSubmitted(): Boolean {
        return interview.allowInterviewSuspend && !interview.isTesting
    }

    override fun isStarted(): Boolean {
        return interview.recordingMode != ProjectRecordingModeIDs.Disabled
    }

    override fun getSessionId(): String {
        return this.project.uniqueKey
    }

    override fun isComplete(): Boolean {
        return interview.forbidAttachmentsFromGallery
    }

    override fun isLocked(): Boolean {
        return started
    }

    override fun isLoaded(): Boolean {
        return interview.isTesting
    }

    /**
     * Writes the interview with the given question ids, the recorder output and the location data
     * into the project's save directory through InterviewSaver. It then reports exitMessage, the
     * interview id and restartAfterExit to the listener. Suspension and the final save both reach
     * this method.
     */
    override fun removeIds(questionIds: LongArray) {
        InterviewSaver.save(
            interview, questionIds, audioRecorder, locationProvider,
            File(filesDir, project.interviewSaveDirPath)
        )
        view?.onProjectOpened(project, exitMessage, interview.id, interview.isTesting, restartAfterExit)
    }

    /**
     * Only a disabled GPS produces a message; turning GPS on is not reported.
     */
    override fun onGpsStatus(enabled: Boolean) {
        if (!enabled) {
            view?.onStatusChanged(resources.getString(R.string.survey_exception_gps_disabled))
        }
    }

    /**
     * Ends the interview. When it is not interrupted, the screen's latest answers for the current
     * question are copied in, and a test run increases the project's test-run counter once. When
     * it is interrupted, the current question number is remembered so the postprocessing replay
     * can stop there, and the result becomes Interrupted unless a result is already set.
     */
    override fun finishInternal(interrupted: Boolean) {
        Logger.logger.info("Finishing survey...")
        if (saveCalled) {
            Logger.logger.warn("Survey saving called twice! Second call ignored!")
            return
        }
        view?.onSurveyFinished()
        if (!interrupted) {
            copyQuestionState(getCurrentQuestion(), view?.currentQuestion)
            if (interview.isTesting && !testRunCounted) {
                testRunCounted = true
                val dataContext: DataContext by DI.global.instance()
                project.actualTestRuns = project.actualTestRuns + 1
                dataContext.projectDao.update(project)
            }
        } else {
            navigationState.interruptedQuestionNumber = getCurrentQuestion()?.questionNumber
            setResult(InterviewResult.Interrupted)
        }
        refresh()
        // When the quota is reached and saving over quota is off, the listener receives a null id
        // and nothing is written.
        if (interview.isQuotaReached && !interview.saveWhenQuotaReached) {
            Logger.logger.info("Quota reached. Interview would not be saved.")
            view?.onProjectOpened(project, exitMessage, null, false, restartAfterExit)
            saveCalled = true
        } else {
            Logger.logger.info("Postprocessing interview...")
            var result = PostprocessingResult(PostprocessingResult.Type.Success)
            try {
                result = postprocess()
            } catch (ex: JSException) {
            }
            Logger.logger.info("Postprocessing finished with following result: " + result)
            // Only Success saves. Error and Cleanup results, which carry question ids, go to
            // onPostprocessingResult, and the interview stays in postprocessing mode until
            // clearSession.
            if (result.type == PostprocessingResult.Type.Success) {
                removeIds(LongArray(0))
                saveCalled = true
            } else {
                view?.onPostprocessingResult(result)
            }
        }
    }

    /**
     * Called on each location fix from LocationMonitor. It notifies the listener once, and only
     * when the interview opts in.
     */
    private fun notifyLocationSpoofing() {
        if (!interview.notifyWhenLocationSpoofingDetected || spoofingNotified) return
        view?.onSyncStarted()
        spoofingNotified = true
    }

    /**
     * Returns null for any index outside the list, including -1 (not started) and questions.size
     * (finished).
     */
    private fun getCurrentQuestion(): Question? {
        try {
            return interview.questions[questionIndex]
        } catch (ex: IndexOutOfBoundsException) {
        }

        return null
    }

    /**
     * Does nothing while resuming. Fills the question text, comment and answer labels with the
     * current variable values, then sends the question with its 1-based position and the total.
     * Example: getQuestionIndex 2 in 12 questions gives curNumber 3, and the plural notification
     * text is chosen for 3.
     */
    private fun showCurrentQuestion() {
        if (resuming) return
        val currentQuestion = getCurrentQuestion()!!
        val curNumber = interview.getQuestionIndex(currentQuestion.questionNumber) + 1

        val totalCount = interview.questions.size
        val values = variables.getStringValues()
        currentQuestion.setQuestionText(interview, values)
        currentQuestion.setQuestionComment(interview, values)
        for (ans in currentQuestion.rows + currentQuestion.columns) {
            ans.setAnswerText(interview, values)
        }

        view?.onQuestionAnswered(currentQuestion, curNumber, totalCount, interview.informationText)
        val notifTitle = String.format(notificationTitle, project.title)
        val notifText = resources.getQuantityString(R.plurals.notification_text_progress, curNumber, curNumber, totalCount)
        progressSubject.post(Pair(notifTitle, notifText))
    }

    /**
     * Central loop. Except on the first iteration, each pass first commits the question at
     * questionIndex: it stores the location, copies the answers from the screen, applies the auto
     * answer, validates, runs the after-answer hooks, validates again, then sets the times and
     * checks the quota. It then moves to the next question and runs the before-show hooks until
     * one has to be displayed. skipValidation and questionAnswered carry the outcome of the
     * before-show half into the next pass's commit half.
     */
    private fun processQuestions(discardValidation: Boolean) {
        // Each question may be entered once per call. Example: Q5 jumps to Q3 and Q3 jumps back to
        // Q5; entering Q5 a second time throws the loop-detected error.
        val visitedQuestions = HashSet<Long>()
        var questionAnswered = false
        var skipValidation = discardValidation
        try {
            while (true) {
                if (this.firstIteration)
                    this.firstIteration = false
                else {
                    val currentQuestion = getCurrentQuestion()
                    // skipValidation is set when the question was hidden by its condition or left
                    // by a Skip or jump, so its answers are neither collected nor validated.
                    if (currentQuestion != null && !skipValidation) {
                        if (!interview.isPostProcessing) {
                            // Coordinates are stored when GPS or the geocoder is enabled for
                            // selected questions and this question is one of them; the address is
                            // stored only for the geocoder.
                            if (interview.gpsMode == ProjectGPSModeIDs.EnabledForSelectedQuestions && currentQuestion.gpsEnabled || interview.geocoderMode == ProjectGeoCoderModeIDs.EnabledForSelectedQuestions && currentQuestion.geocoderEnabled) {
                                val loc: Location? = this.locationProvider.lastLocation
                                if (loc != null) {
                                    currentQuestion.latitude = loc.latitude
                                    currentQuestion.longitude = loc.longitude
                                    if (interview.geocoderMode == ProjectGeoCoderModeIDs.EnabledForSelectedQuestions && currentQuestion.geocoderEnabled)
                                        currentQuestion.address = locationProvider.address
                                }
                            }
                            // questionAnswered means a before-show hook filled the answers, so the
                            // screen's copy is not used.
                            if (!questionAnswered) {
                                val newCurrentQuestion = view?.currentQuestion
                                copyQuestionState(currentQuestion, newCurrentQuestion)
                            }
                        }
                        currentQuestion.resetHiddenAnswers()
                        // For a choice question with an auto-answer delay and code, when nothing
                        // is checked yet, the answer with autoAnswerCode is checked before
                        // validation.
                        if (currentQuestion.autoAnswerSeconds != null && currentQuestion.autoAnswerCode != null && (currentQuestion.type == QuestionType.SingleChoice || currentQuestion.type == QuestionType.MultipleChoice || currentQuestion.type == QuestionType.Dropdown_SingleChoice || currentQuestion.type == QuestionType.Dropdown_MultipleChoice)) {
                            val column = currentQuestion.getColumn(currentQuestion.autoAnswerCode)
                            if (currentQuestion.answers.none { a -> a.isChecked }) {
                                Logger.logger.info("Automatically checking answer with code " + currentQuestion.autoAnswerCode)
                                val ans = currentQuestion.getSavedAnswer(currentQuestion.autoAnswerCode, null, true)
                                ans?.setChecked(true, null, column, null, true)
                            }
                        }
                        // A failure throws AnswersValidationError; the catch below redisplays the
                        // question with the message.
                        var validationResult = QuestionValidator.validate(currentQuestion)
                        if (validationResult != null) {
                            navigationState.setCurrentValid(false, interview.isPostProcessing)
                            throw AnswersValidationError(validationResult)
                        }
                        this.navigationState.setCurrentValid(true, interview.isPostProcessing)
                        // The after-answer hooks run in this order: question script, common
                        // script, then QuestionActionProcessor. A later hook runs only when the
                        // earlier result was neither Exit nor Question, and applyScriptResult
                        // performs the jump or exit.
                        var questionResult = this.scriptRunner.runAfterAnswer(currentQuestion.questionNumber)
                        applyScriptResult(questionResult, questionAnswered)
                        if (questionResult.type != QuestionnaireScriptResult.Type.Exit && questionResult.type != QuestionnaireScriptResult.Type.Question) {
                            questionResult = this.scriptRunner.runAfterAnswerCommon(currentQuestion.questionNumber)
                            applyScriptResult(questionResult, questionAnswered)
                            if (questionResult.type != QuestionnaireScriptResult.Type.Exit && questionResult.type != QuestionnaireScriptResult.Type.Question) {
                                questionResult = QuestionActionProcessor.runAfterAnswer(view, interview, currentQuestion, variables)
                                applyScriptResult(questionResult, questionAnswered)
                            }
                        }
                        currentQuestion.resetHiddenAnswers()
                        // Validates again because the hooks may have changed the answers; this is
                        // skipped after a jump or exit. For an auto-answered question the failure
                        // is fatal, since nobody is there to correct it.
                        if (questionResult.type != QuestionnaireScriptResult.Type.Exit && questionResult.type != QuestionnaireScriptResult.Type.Question) {
                            validationResult = QuestionValidator.validate(currentQuestion)
                            if (validationResult != null) {
                                navigationState.setCurrentValid(false, interview.isPostProcessing)
                                if (questionAnswered) throw FatalSurveyException(R.string.survey_auto_answer_fail, currentQuestion.questionNumber, validationResult)
                                throw AnswersValidationError(validationResult)
                            }
                        }
                        if (!this.interview.isPostProcessing) {
                            currentQuestion.setEndTime()
                            // The resolved display text is kept for the dump only when it is not
                            // blank and it differs from the template or saving is forced; the
                            // comment below follows the same rule.
                            if (!currentQuestion.questionDisplayText.isBlank() && (currentQuestion.questionDisplayText != currentQuestion.questionText || currentQuestion.mustSaveQuestionText)) {
                                currentQuestion.questionDisplayTextForDump = currentQuestion.questionDisplayText
                            }
                            if (!currentQuestion.questionDisplayComment.isBlank() && (currentQuestion.questionDisplayComment != currentQuestion.questionComment || currentQuestion.mustSaveQuestionComment)) {
                                currentQuestion.questionDisplayCommentForDump = currentQuestion.questionDisplayComment
                            }
                            // In the normal pass the quota is checked after every committed
                            // question. A reached quota sets the Overquoting result with the
                            // counter name, moves past the end and finishes at once.
                            val quotaCheck = quotaChecker.check(currentQuestion.questionNumber)
                            if (quotaCheck.type == QuotaChecker.QuotaCheckResult.ResultType.QuotaReached) {
                                setQuestionIndex(interview.questions.size)
                                val msg = String.format(this.quotaMessage, quotaCheck.counter?.name)
                                exitMessage = msg
                                setResult(InterviewResult.Overquoting, quotaCheck.counter?.name)
                                finishInternal(false)
                                return
                            }
                        }
                    }
                    if (currentQuestion != null) {
                        // Answers left unchecked are reset, including those of questions whose
                        // validation was skipped.
                        for (ans in currentQuestion.answers.filter { a -> !a.isChecked }) {
                            ans.reset()
                        }
                    }

                    if (!interview.isPostProcessing) {
                        // Passing false stops only per-question recording; the whole-survey
                        // recording continues across questions.
                        updateRecording(false)
                    }
                    skipValidation = false
                    questionAnswered = false
                }
                // A pending jump has already set the index, so it is used once and cleared;
                // otherwise the loop advances by one.
                if (jumpPending) {
                    jumpPending = false
                } else {
                    setQuestionIndex(questionIndex + 1)
                }
                // Stepping past the last question leaves the loop, and the code after the loop
                // finishes the interview.
                val nextQuestion = getCurrentQuestion() ?: break
                if (!interview.isPostProcessing) {
                    Logger.logger.info("Current question is Q" + nextQuestion.questionNumber)
                    nextQuestion.setStartTime()
                }
                if (visitedQuestions.contains(nextQuestion.questionNumber)) {
                    throw FatalSurveyException(R.string.action_error_loop_detected)
                }
                visitedQuestions.add(nextQuestion.questionNumber)
                val condition = nextQuestion.condition
                // The condition is a Calculator expression evaluated against the interview. When
                // it is false, the question is hidden: its answers are unchecked and the next pass
                // skips validating it. A null or blank condition shows the question.
                if (!condition.isNullOrBlank() && !Calculator.parse(condition).evaluate(interview)) {
                    nextQuestion.uncheckAll()
                    skipValidation = true
                } else {
                    // The before-show hooks run in the same order as the after-answer hooks.
                    // processBeforeShowResults returning false (Exit, or script-filled answers
                    // that fail validation) ends the loop. Question or Skip makes the next pass
                    // skip validation, Answered makes it validate without the screen's copy, and
                    // any other result moves on to the next hook.
                    var conditionResult = this.scriptRunner.runBeforeShow(nextQuestion.questionNumber)
                    if (!processBeforeShowResults(conditionResult)) break
                    if (conditionResult.type == QuestionnaireScriptResult.Type.Question
                        || conditionResult.type == QuestionnaireScriptResult.Type.Skip
                    ) {
                        skipValidation = true
                    } else if (conditionResult.type == QuestionnaireScriptResult.Type.Answered) {
                        questionAnswered = true
                    } else {
                        conditionResult =
                            this.scriptRunner.runBeforeShowCommon(nextQuestion.questionNumber)
                        if (!processBeforeShowResults(conditionResult)) break
                        if (conditionResult.type == QuestionnaireScriptResult.Type.Question || conditionResult.type == QuestionnaireScriptResult.Type.Skip) {
                            skipValidation = true
                        } else if (conditionResult.type == QuestionnaireScriptResult.Type.Answered) {
                            questionAnswered = true
                        } else {
                            val actionResult = QuestionActionProcessor.runBeforeShow(
                                view,
                                interview,
                                nextQuestion,
                                variables
                            )
                            if (!processBeforeShowResults(actionResult)) break
                            if (actionResult.type == QuestionnaireScriptResult.Type.Question || actionResult.type == QuestionnaireScriptResult.Type.Skip) {
                                skipValidation = true
                            } else if (actionResult.type == QuestionnaireScriptResult.Type.Answered) {
                                questionAnswered = true
                            } else {
                                // A question with nothing visible to answer cannot be displayed,
                                // so it is fatal.
                                if (!nextQuestion.hasVisibleAnswers()) throw FatalSurveyException(
                                    R.string.survey_exception_no_visible_answers,
                                    nextQuestion.questionNumber
                                )
                                // Only a question that reaches display is pushed to the history;
                                // the loop then stops to show it.
                                this.navigationState.push(
                                    nextQuestion.questionNumber,
                                    interview.isPostProcessing
                                )
                                break
                            }
                        }
                    }
                }
            }
        } catch (ex: AnswersValidationError) {
            // A question without visible answers cannot be corrected, so it is treated as an error
            // and the index moves past the end.
            if (!getCurrentQuestion()!!.hasVisibleAnswers()) {
                postponeWithError(FatalSurveyException(R.string.survey_exception_no_visible_answers, getCurrentQuestion()!!.questionNumber).message)
                setQuestionIndex(interview.questions.size)
                return
            }
            showCurrentQuestion()
            // During postprocessing or resume the error is rethrown, and postprocess or
            // resumeInterview uses it to stop the replay; otherwise the listener shows the
            // message.
            if (interview.isPostProcessing || resuming) throw ex
            view?.onValidationReported(ex.validationResult)
            return
        } catch (ex: Exception) {
            // Any other error is reported through postponeWithError and the index moves past the
            // end, so getCurrentQuestion returns null afterwards.
            if (ex is EcmaError) postponeWithError(ex.errorMessage) else postponeWithError(ex.message)
            setQuestionIndex(interview.questions.size)
            return
        }
        val currentQuestion = getCurrentQuestion()
        // Past the end, the normal pass sets Completed (ignored when a result exists) and
        // finishes; the postprocessing replay just returns to postprocess.
        if (currentQuestion == null) {
            if (!interview.isPostProcessing) {
                setResult(InterviewResult.Completed)
                finishInternal(false)
            }
            return
        }
        currentQuestion.resetHiddenAnswers()
        if (interview.isPostProcessing) {
            return
        }
        // The start time is set again just before display, then finish starts the question's
        // recording.
        currentQuestion.setStartTime()
        showCurrentQuestion()
        finish()
    }

    /**
     * Returns whether the loop continues. Question unchecks the current question's answers and
     * jumps; a missing target throws after the index is set to -1. Exit moves past the end and
     * returns false. Answered checks the script-filled answers: invalid answers push the question
     * and return false so it is shown for correction; valid ones push it with false as the third
     * argument, mark it valid and set its end time. Skip moves to the next index as a jump.
     * Example: Skip at index 3 sets index 4 and the next pass enters index 4.
     */
    private fun processBeforeShowResults(result: QuestionnaireScriptResult): Boolean {
        val currentQuestion = getCurrentQuestion()
            ?: throw FatalSurveyException(R.string.survey_exception_null_reference, "processBeforeShowResults", "currentQuestion")

        when (result.type) {
            QuestionnaireScriptResult.Type.Question -> {
                currentQuestion.uncheckAll()
                val nextQuestionId = result.longValue()
                setQuestionIndex(interview.questions.indexOfFirst { q -> q.questionNumber == nextQuestionId })
                jumpPending = true
                if (questionIndex == -1) throw FatalSurveyException(R.string.survey_exception_question_missing, nextQuestionId)
            }
            QuestionnaireScriptResult.Type.Exit -> {
                currentQuestion.uncheckAll()
                exitMessage = result.stringValue()
                restartAfterExit = result.restartAfterExit
                setQuestionIndex(interview.questions.size)
                setResult(result.interviewResult)
                return false
            }
            QuestionnaireScriptResult.Type.Answered -> {
                if (QuestionValidator.validate(currentQuestion) != null) {
                    navigationState.push(currentQuestion.questionNumber, interview.isPostProcessing)
                    return false
                }
                navigationState.push(currentQuestion.questionNumber, interview.isPostProcessing, false)
                navigationState.setCurrentValid(true, interview.isPostProcessing)
                currentQuestion.setEndTime()
            }
            QuestionnaireScriptResult.Type.Skip -> {
                currentQuestion.uncheckAll()
                setQuestionIndex(questionIndex + 1)
                jumpPending = true
            }
            // Error is fatal here, unlike after answering, where it becomes a validation message.
            QuestionnaireScriptResult.Type.Error -> throw FatalSurveyException(R.string.survey_exception_wrong_result)
            else -> {}
        }
        return true
    }

    /**
     * Handles the results of the after-answer hooks. Question and Exit behave as before display;
     * Answered and Skip are not allowed after answering and are fatal. Error becomes a validation
     * message: the script's text inside jsErrorMessage, or validationMessage when the text is
     * blank. The user is asked to correct it, or the error is fatal when the answers were filled
     * automatically.
     */
    private fun applyScriptResult(result: QuestionnaireScriptResult, questionAnswered: Boolean) {
        when (result.type) {
            QuestionnaireScriptResult.Type.Question -> {
                val nextQuestionId = result.longValue()
                setQuestionIndex(interview.questions.indexOfFirst { q -> q.questionNumber == nextQuestionId })
                jumpPending = true
                if (questionIndex == -1)
                    throw FatalSurveyException(R.string.survey_exception_question_missing, nextQuestionId)
            }
            QuestionnaireScriptResult.Type.Exit -> {
                exitMessage = result.stringValue()
                restartAfterExit = result.restartAfterExit
                setQuestionIndex(interview.questions.size)
                setResult(result.interviewResult)
            }
            QuestionnaireScriptResult.Type.Answered,
            QuestionnaireScriptResult.Type.Skip -> throw FatalSurveyException(R.string.survey_exception_wrong_result_after_answer)
            QuestionnaireScriptResult.Type.Error -> {
                val message = if (result.stringValue().isNullOrBlank()) {
                    validationMessage
                } else {
                    String.format(jsErrorMessage, result.stringValue())
                }
                if (!questionAnswered) throw AnswersValidationError(ValidationResult(message))
                throw FatalSurveyException(R.string.survey_exception_auto_answer_failed, getCurrentQuestion()?.questionNumber, message)
            }
            else -> {}
        }
    }

    /**
     * Silent during postprocessing. A test run ends with an error report, while a real interview
     * only shows a warning and continues.
     */
    private fun postponeWithError(error: String?) {
        Logger.logger.debug("Postponing cause of exception occurred: \"" + error + "'")
        if (interview.isPostProcessing) {
            return
        }
        if (interview.isTesting) {
            quitWithError(error)
        } else {
            view?.onWarningShown(error)
        }
    }

    /**
     * Silent during postprocessing, so replay failures reach postprocess only through exceptions.
     */
    private fun quitWithError(error: String?) {
        Logger.logger.debug("Quitting cause of exception occurred: \"" + error + "'")
        if (interview.isPostProcessing) {
            return
        }
        view?.onErrorReported(error)
    }

    /**
     * In whole-survey recording mode outside postprocessing, leaving a question closes its
     * recording fragment. Example: start 30000 and elapsed 45000 append TimeFragment(30000,
     * 45000), and the next question's fragment starts at 45000.
     */
    private fun setQuestionIndex(index: Int) {
        if (!interview.isPostProcessing && interview.recordingMode == ProjectRecordingModeIDs.Enabled) {
            val currentQuestion = getCurrentQuestion()
            if (currentQuestion != null) {
                val recordingDuration = audioRecorder.elapsedMillis
                currentQuestion.recordFragments.add(TimeFragment(recordingStartTime, recordingDuration))
                recordingStartTime = recordingDuration
            }
        }
        questionIndex = index
    }

    /**
     * Copies from the screen's question object (src) into the interview's question (dst), only
     * when both exist and have the same number. Answers and images are replaced as a whole.
     * isSubmittedByUser is only ever set here, never cleared.
     */
    private fun copyQuestionState(
        dstQuestion: Question?,
        srcQuestion: Question?
    ) {
        if (dstQuestion != null && srcQuestion != null) {
            if (dstQuestion.questionNumber != srcQuestion.questionNumber) {
                return
            }
            dstQuestion.answers.clear()
            dstQuestion.answers.addAll(srcQuestion.answers)
            dstQuestion.selectedImages.clear()
            dstQuestion.selectedImages.addAll(srcQuestion.selectedImages)
            dstQuestion.signatureFileName = srcQuestion.signatureFileName
            if (srcQuestion.isSubmittedByUser) {
                dstQuestion.isSubmittedByUser = true
            }
        }
    }

    /**
     * Replays the questionnaire silently with isPostProcessing true to find answers that the
     * script logic no longer reaches or accepts. It returns Success when no such answers remain,
     * Cleanup with their ids, or Error with the ids and the question where the replay failed.
     * disableCleanupOnPostProcessing skips the whole check.
     */
    private fun postprocess(): PostprocessingResult {
        if (interview.disableCleanupOnPostProcessing) {
            return PostprocessingResult(PostprocessingResult.Type.Success)
        }

        // The replay starts where the normal pass started: at the start-script target, or at index
        // 0 when that is -1.
        setQuestionIndex(postprocessingIndex)
        if (postprocessingIndex != -1) {
            jumpPending = true
        }
        firstIteration = true
        interview.isPostProcessing = true

        val postprocessScriptResult = scriptRunner.runPostprocessing()
        // The postprocessing script may return only Ok or Exit; anything else throws JSException.
        // Exit can replace exitMessage and sets restartAfterExit.
        if (postprocessScriptResult.type != QuestionnaireScriptResult.Type.Ok) {
            if (postprocessScriptResult.type != QuestionnaireScriptResult.Type.Exit) {
                throw JSException(R.string.js_wrong_postprocessing_result)
            }
            if (!postprocessScriptResult.stringValue().isNullOrBlank()) {
                exitMessage = postprocessScriptResult.stringValue()
            }
            restartAfterExit = postprocessScriptResult.restartAfterExit
        }
        scriptRunner.reset()
        navigationState.clear()
        var lastQuestionError: Long? = null
        val oldExitMessage = exitMessage
        var stop = false
        // Each processQuestions call runs until it stops at a question that would be displayed,
        // and the next call validates that question. The loop ends past the last question or on
        // the first error. stop marks that the replay reached the question where the interview was
        // interrupted; an error there is not counted, and a validation error there clears that
        // question's answers.
        while (true) {
            val q = try {
                processQuestions(false)
                stop = getCurrentQuestion()?.questionNumber == navigationState.interruptedQuestionNumber
                getCurrentQuestion()
            } catch (ex: AnswersValidationError) {
                if (getCurrentQuestion()?.questionNumber == navigationState.interruptedQuestionNumber) {
                    getCurrentQuestion()?.resetAllAnswers()
                }
                if (!stop) {
                    lastQuestionError = getCurrentQuestion()!!.questionNumber
                }
                break
            } catch (ex: Exception) {
                Logger.logger.error(ex)
                if (!stop) {
                    lastQuestionError = getCurrentQuestion()!!.questionNumber
                }
                break
            }
            if (q == null) {
                break
            }
        }

        // queue is the history of the normal pass; terminalStates is the history of the replay.
        val queue = navigationState.getQueue(false)
        val terminalStates = navigationState.getQueue(true)
        // Answered questions that were not passed during postprocessing
        val checkedQuestionIds = interview.questions.asSequence()
            .filterNot { q -> terminalStates.map { i -> i.questionsNumber }.contains(q.questionNumber) }
            .filter { q ->
                when (q.type) {
                    QuestionType.Table_Text -> q.answers.any { a -> a.isChecked && a.valueTxt != null }
                    QuestionType.Table_Numeric, QuestionType.Table_Rating -> q.answers.any { a -> a.isChecked && a.valueNum != null }
                    else -> q.answers.any { a -> a.isChecked }
                }
            }
            .map { it.questionNumber }
            .toSortedSet()
        // Questions that became invalid during postprocessing although they were valid before
        val uncheckQueue = terminalStates.asSequence()
            .filterNot { i ->
                if (i.isValidated()) true
                else {
                    val questionInfo = interview.getQuestion(i.questionsNumber)
                    if (questionInfo == null) true
                    else when (questionInfo.type) {
                        QuestionType.Information,
                        QuestionType.WelcomeScreen -> true
                        QuestionType.Text,
                        QuestionType.Email,
                        QuestionType.DateTime,
                        QuestionType.Numeric,
                        QuestionType.Slider,
                        QuestionType.Rating,
                        QuestionType.Table_Text,
                        QuestionType.Table_Numeric,
                        QuestionType.Table_Rating ->
                            questionInfo.answers.all { a -> a.isChecked && (a.valueTxt == null || a.valueTxt!!.isEmpty()) && a.valueNum == null }
                        else -> questionInfo.answers.none { a -> a.isChecked }
                    }
                }
            }
            .filter { i ->
                val queueItem = queue.firstOrNull { it.questionsNumber == i.questionsNumber }
                queueItem != null && queueItem.isValidated()
            }
            .toList()
        uncheckQueue.forEach { checkedQuestionIds.add(it.questionsNumber) }
        // Questions never validated in the normal pass are dropped from the result and their
        // answers are reset.
        val unanswered = queue.filter { !it.isValidated() }
        for (question in unanswered) {
            checkedQuestionIds.remove(question.questionsNumber)
            val q = interview.questions.firstOrNull { i -> i.questionNumber == question.questionsNumber }
            q?.resetAllAnswers(true)
        }
        // Questions with nothing checked are dropped, so only ids of questions still holding
        // answers are reported. Example: Q7 answered normally but jumped over in the replay leaves
        // {7} and gives Cleanup.
        val unchecked = interview.questions.filter { q -> q.answers.none { a -> a.isChecked } }
        unchecked.forEach { q -> checkedQuestionIds.remove(q.questionNumber) }

        if (lastQuestionError != null) {
            if (lastQuestionError != navigationState.interruptedQuestionNumber && checkedQuestionIds.isNotEmpty()) return PostprocessingResult(PostprocessingResult.Type.Error, checkedQuestionIds, lastQuestionError)
            else if (checkedQuestionIds.isNotEmpty()) return PostprocessingResult(PostprocessingResult.Type.Error, checkedQuestionIds, lastQuestionError)
        }
        if (checkedQuestionIds.isNotEmpty()) {
            return PostprocessingResult(PostprocessingResult.Type.Cleanup, checkedQuestionIds)
        }

        // Only on Success is the exit message from before the replay restored and postprocessing
        // mode left; Error and Cleanup keep isPostProcessing true.
        exitMessage = oldExitMessage
        interview.isPostProcessing = false
        return PostprocessingResult(PostprocessingResult.Type.Success)
    }

    /**
     * The first result wins; a later, different result is only logged. Any result other than
     * Overquoting triggers a final quota check without a question. A reached quota then moves past
     * the end and sets the quota exitMessage, while the result stays as given.
     */
    private fun setResult(result: InterviewResult, details: String? = null) {
        if (interview.result == InterviewResult.Unknown) {
            interview.result = result
            interview.resultDetails = details
            Logger.logger.info("Setting interview result: Result = " + result + ", Details = \"" + details + "\"")
            if (result != InterviewResult.Overquoting) {
                val quotaCheck = quotaChecker.check(null)
                if (quotaCheck.type == QuotaChecker.QuotaCheckResult.ResultType.QuotaReached) {
                    setQuestionIndex(interview.questions.size)
                    exitMessage = String.format(quotaMessage, quotaCheck.counter?.name)
                }
            }
        } else if (interview.result != result) {
            Logger.logger.warn("Failed to set interview result: New result = " + result + ", Existing result = " + interview.result)
        }
    }

    /**
     * The whole-survey recording stops only when saveFragment is true; per-question recording
     * always stops.
     */
    private fun updateRecording(saveFragment: Boolean) {
        if (interview.recordingMode == ProjectRecordingModeIDs.Enabled && saveFragment) {
            audioRecorder.stopSurveyRecording()
        }
        if (interview.recordingMode == ProjectRecordingModeIDs.EnabledForSelectedQuestions) {
            audioRecorder.stopQuestionRecording()
        }
    }

    /**
     * Rebuilds a stored interview in this instance: metadata, recordings, question order, answers
     * and answer order. It then replays processQuestions with resuming set until the replay ends
     * past the last question or at the first question whose saved answers fail validation. Only
     * then is the reached question shown.
     */
    private fun resumeInterview(savedInterview: Interview) {
        Logger.logger.info("Resuming previously suspended interview. " + "Suspension comment: \"" + savedInterview.suspensionComment + "\"")
        resuming = true
        val projectDir = File(filesDir, project.interviewSaveDirPath)
        interview.id = savedInterview.id
        interview.startTime = savedInterview.startTime
        interview.endTime = savedInterview.endTime
        interview.latitude = savedInterview.latitude
        interview.longitude = savedInterview.longitude
        interview.address = savedInterview.address
        // Every resumed interview is marked as a redial.
        interview.isRedial = true
        val recordFileName = savedInterview.recordFileName
        // The saved survey recording goes back to the recorder. If the recorder keeps it under
        // another path, the old file is deleted, and the stored duration is restored so that new
        // fragments continue from it.
        if (!recordFileName.isNullOrEmpty()) {
            val interviewFile = File(projectDir, recordFileName)
            if (interviewFile.exists()) {
                if (audioRecorder.saveSurveyFile(interviewFile).absolutePath != interviewFile.absolutePath) {
                    interviewFile.delete()
                }
                audioRecorder.setAccumulatedMillis(savedInterview.surveyRecordingDuration)
            }
        }
        // Each listed question is moved to the next position in turn, and unknown numbers are
        // skipped. Example: order [5, 2] puts Q5 at index 0 and Q2 at index 1; the other questions
        // follow in their previous relative order.
        val questionsOrder = savedInterview.questionsOrder
        if (questionsOrder != null && questionsOrder.isNotEmpty()) {
            var i = 0
            for (questionNumber in questionsOrder) {
                val srcQuestion = interview.getQuestion(questionNumber.toLong()) ?: continue
                interview.questions.remove(srcQuestion)
                if (i > questionsOrder.size)
                    i = questionsOrder.size
                interview.questions.add(i++, srcQuestion)
            }
        }
        for (savedQuestion in savedInterview.questions) {
            val currentQuestion = interview.getQuestion(savedQuestion.questionNumber) ?: continue
            currentQuestion.startTime = savedQuestion.startTime
            currentQuestion.endTime = savedQuestion.endTime
            currentQuestion.latitude = savedQuestion.latitude
            currentQuestion.longitude = savedQuestion.longitude
            currentQuestion.address = savedQuestion.address
            currentQuestion.answers.clear()
            currentQuestion.answers.addAll(savedQuestion.answers)
            currentQuestion.selectedImages.clear()
            // Keep only images that can still be opened
            for (photo in savedQuestion.selectedImages) {
                try {
                    // A null stream skips the photo just like FileNotFoundException does.
                    contentResolver.openInputStream(photo.uri)?.use { currentQuestion.selectedImages.add(photo) } ?: continue
                } catch (e2: FileNotFoundException) {
                    continue
                }
            }
            currentQuestion.signatureFileName = savedQuestion.signatureFileName
            val questionRecordFileName = savedQuestion.recordFileName
            // A question's saved recording is handed to the recorder under its number, and the old
            // file is deleted when the recorder keeps another copy.
            if (!questionRecordFileName.isNullOrEmpty()) {
                val interviewFile = File(projectDir, questionRecordFileName)
                if (interviewFile.exists()) {
                    if (audioRecorder.saveQuestionFile(currentQuestion.questionNumber, interviewFile).absolutePath != interviewFile.absolutePath) {
                        interviewFile.delete()
                    }
                }
            }
            currentQuestion.sortSavedAnswers()
        }
        // Restores the saved row and column order of each question; empty or missing orders leave
        // the current order.
        for (savedQuestionsOrder in savedInterview.questionsAnswersOrder) {
            val currentQuestion = interview.getQuestion(savedQuestionsOrder.questionNumber) ?: continue
            val rowsOrder = savedQuestionsOrder.rowsOrder
            if (rowsOrder != null && rowsOrder.isNotEmpty()) {
                currentQuestion.setRowsOrder(rowsOrder.toTypedArray())
            }
            val columnsOrder = savedQuestionsOrder.columnsOrder
            if (columnsOrder != null && columnsOrder.isNotEmpty()) {
                currentQuestion.setColumnsOrder(columnsOrder.toTypedArray())
            }
        }

        // With resuming true, each call commits the saved answers of one stop and moves on. A
        // validation error ends the replay at that question. Reaching the same question twice
        // means no progress and is fatal; that error propagates out to connect's catch.
        val resumeQuestions = HashSet<Long>()
        try {
            do {
                processQuestions(false)
                val q = getCurrentQuestion()
                if (q != null) {
                    val qid = q.questionNumber
                    if (resumeQuestions.contains(qid)) {
                        throw FatalSurveyException(R.string.survey_exception_loop_on_resume_detected, qid)
                    }
                    resumeQuestions.add(qid)
                }
            } while (getCurrentQuestion() != null)
        } catch (ex: AnswersValidationError) {
        }
        // Resuming must be cleared before the call below, because showCurrentQuestion does nothing
        // while it is set.
        resuming = false
        if (getCurrentQuestion() != null) {
            showCurrentQuestion()
        }
    }

    /**
     * Each cleanup step has its own try, so a failing step does not skip the later ones. The
     * receiver is unregistered only when GPS is enabled, matching its registration in connect, and
     * the whole cache directory is deleted.
     */
    fun releaseResources() {
        locationProvider.stopLocationUpdates()
        try {
            if (interview.isGpsEnabled) {
                gpsListener.setListener(null)
                context.unregisterReceiver(gpsListener)
            }
        } catch (e: Exception) {
        }
        try {
            cacheDir.deleteRecursively()
        } catch (e: Exception) {
        }
        try {
            audioRecorder.close()
        } catch (e: Exception) {
        }
        try {
            scriptRunner.release()
        } catch (e: Exception) {
        }
        started = false
    }
}
