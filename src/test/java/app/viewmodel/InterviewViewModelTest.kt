package app.viewmodel

import android.app.Activity
import android.Manifest
import android.app.AlertDialog
import android.app.Application
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.media.MediaRecorder
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.interview.InterviewLogic
import audio.AudioRecorder as VoiceRecorder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.talrora.app.model.interviewSaveDirPath
import com.talrora.app.surveylogic.InterviewService
import com.talrora.app.ui.CleanupActivity
import com.talrora.app.ui.FinishSurveyActivity
import com.talrora.app.ui.SurveyActivity
import com.talrora.common.enums.InterviewResult
import com.talrora.dal.database.IDataContext
import com.talrora.dal.entities.Interview
import com.talrora.dal.entities.Project
import com.talrora.dal.models.PostprocessingResult
import com.talrora.widgets.gallerypicker.model.SelectedAsset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaRecorder
import ru.siisltd.surveystudio.R
import java.io.File
import java.time.Duration

/**
 * Interviews of the stand-in server's tea project, taken on the survey screen as the interviewer
 * does: the screen's view model binds to the interview service, the buttons and answer views are
 * clicked and typed into, and the interview ends saved where the upload workers read it.
 */
@RunWith(RobolectricTestRunner::class)
class InterviewViewModelTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var data: IDataContext
    private lateinit var project: Project
    private lateinit var session: InterviewLogic
    private lateinit var screen: ActivityController<SurveyActivity>

    /** The tea project of the server's sample data, stored as its download stores it, its questionnaire [changed]. */
    private fun download(changed: JsonObject.() -> Unit = {}) {
        data = DI.global.direct.instance()
        val dir = File(app.filesDir, "TEA-001")
        File("stubs/server/data/projects/TEA-001").copyRecursively(dir)
        val questionnaire = File(dir, "data.json")
        questionnaire.writeText(JsonParser.parseString(questionnaire.readText()).asJsonObject.apply(changed).toString())
        project = Project().apply { id = 101; uniqueKey = "TEA-001"; title = "Tea habits" }
        data.projectDao.insert(project)
    }

    /** Opens the survey screen as the project screen does; the interview service answers its bind. */
    private fun open(resume: String? = null, testing: Boolean = false): SurveyActivity {
        val intent = Intent(app, SurveyActivity::class.java)
            .putExtra("com.talrora.app.ProjectUniqueKey", project.uniqueKey)
            .putExtra("com.talrora.app.TestMode", testing)
            .putExtra("com.talrora.app.InterviewToResume", resume)
        val serviceIntent = Intent(app, InterviewService::class.java).putExtras(intent)
        session = Robolectric.buildService(InterviewService::class.java, serviceIntent).create().get().onBind(serviceIntent) as InterviewLogic
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, InterviewService::class.java), session)
        screen = Robolectric.buildActivity(SurveyActivity::class.java, intent).setup()
        idle()
        return screen.get()
    }

    /** The session's recorder and the device microphone it records with. */
    private fun microphone(): Pair<VoiceRecorder, ShadowMediaRecorder> {
        val recorder = InterviewLogic::class.java.getDeclaredField("audioRecorder").apply { isAccessible = true }.get(session)
        val voice = recorder.javaClass.getDeclaredField("recorder").apply { isAccessible = true }.get(recorder) as VoiceRecorder
        return voice to shadowOf(VoiceRecorder::class.java.getDeclaredField("mediaRecorder").apply { isAccessible = true }.get(voice) as MediaRecorder)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun View.all(): List<View> =
        listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all() } else emptyList()

    private val SurveyActivity.question: String
        get() = findViewById<View>(R.id.expandableLayoutQuestion).findViewById<TextView>(R.id.text_view_question).text.toString()

    private fun SurveyActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /** Ticks the answer at [index] of the shown choice question. */
    private fun SurveyActivity.choose(index: Int) {
        findViewById<View>(R.id.answerFrame).all().filterIsInstance<CompoundButton>()[index].performClick()
        idle()
    }

    private fun SurveyActivity.type(text: String) {
        findViewById<View>(R.id.answerFrame).all().filterIsInstance<EditText>().first { it.isShown }.setText(text)
        idle()
    }

    private fun Dialog.text(): String = window!!.decorView.all().filterIsInstance<TextView>().joinToString("\n") { it.text }

    private fun Dialog.press(which: Int) {
        val button: Button = if (this is AlertDialog) getButton(which) else (this as androidx.appcompat.app.AlertDialog).getButton(which)
        button.performClick()
        idle()
    }

    /** The interview the screen handed to the finish screen, read back from the device. */
    private fun SurveyActivity.saved(): Interview {
        val finish = shadowOf(this).nextStartedActivity
        assertEquals(FinishSurveyActivity::class.java.name, finish.component?.className)
        assertTrue(isFinishing)
        return data.interviewDao.getByUniqueKey(finish.getStringExtra("com.talrora.app.Interview")!!)!!
    }

    private fun Interview.checkedCodes(number: Long) = questions.first { it.questionNumber == number }.answers.filter { it.isChecked }.map { it.code }

    @Test
    fun anInterviewRunsOnTheSurveyScreenFromTheFirstQuestionToItsRowForUpload() {
        download()
        val survey = open()
        assertEquals("TEA-001", shadowOf(app).nextStartedService.getStringExtra("com.talrora.app.ProjectUniqueKey"))
        assertEquals("Welcome! This survey is about tea.", survey.question)

        // Next validates: with no answer the question stays and the validator's message shows.
        survey.click(R.id.buttonNext)
        assertEquals("Do you drink tea?", survey.question)
        survey.click(R.id.buttonNext)
        assertEquals("Do you drink tea?", survey.question)
        assertEquals(app.getString(R.string.validation_error_answer_not_selected), survey.findViewById<TextView>(R.id.snackbar_text).text.toString())

        // Yes: the teas are asked (their condition holds); back to a question chosen from the list.
        survey.choose(0)
        survey.click(R.id.buttonNext)
        assertEquals("Which teas do you drink?", survey.question)
        survey.click(R.id.buttonPreviousSelect)
        val list = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.recyclerGoBackOptions)
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)
        assertEquals(2, list.childCount)
        list.getChildAt(0).performClick()
        idle()
        assertEquals("Welcome! This survey is about tea.", survey.question)

        // No: the question's script jumps to the prize draw; the address typed; the last question.
        survey.click(R.id.buttonNext)
        survey.choose(1)
        survey.click(R.id.buttonNext)
        assertEquals("Your e-mail for the prize draw", survey.question)
        survey.type("anna@example.org")
        survey.click(R.id.buttonNext)
        assertEquals("Thank you!", survey.question)
        survey.click(R.id.buttonNext)

        val interview = survey.saved()
        assertEquals(InterviewResult.Completed, interview.result)
        assertFalse(interview.isSuspended)
        assertEquals(listOf(2L), interview.checkedCodes(2))
        assertEquals("anna@example.org", interview.questions.first { it.questionNumber == 13L }.answers.single().valueTxt)
        assertEquals(listOf(interview.id), data.interviewDao.getAllByUploadState(false).map { it.id })
        assertEquals(Activity.RESULT_OK, shadowOf(survey).resultCode)
    }

    @Test
    fun answersTheChangedRouteNoLongerReachesAreCleanedUpAfterTheCleanupScreen() {
        download()
        val survey = open()
        survey.click(R.id.buttonNext)
        survey.choose(0)
        survey.click(R.id.buttonNext)
        survey.choose(0)
        survey.click(R.id.buttonNext)
        assertEquals("How many cups a day?", survey.question)

        // Back twice to Q2 (the cups asked but not answered), which now says no.
        survey.click(R.id.buttonPrevious)
        survey.click(R.id.buttonPrevious)
        assertEquals("Do you drink tea?", survey.question)
        survey.choose(1)
        survey.click(R.id.buttonNext)
        survey.type("anna@example.org")
        survey.click(R.id.buttonNext)
        survey.click(R.id.buttonNext)

        // The teas of Q3 are off the route now: the cleanup screen offers to remove them.
        var cleanup = shadowOf(survey).nextStartedActivityForResult
        assertEquals(CleanupActivity::class.java.name, cleanup.intent.component?.className)
        val result = cleanup.intent.getParcelableExtra<PostprocessingResult>("com.talrora.app.PostprocessingResult")!!
        assertEquals(PostprocessingResult.Type.Cleanup, result.type)
        assertEquals(listOf(3L), result.questionsToDelete.toList())

        // Restart: the interview is gone through again from its first question, answers kept.
        shadowOf(survey).receiveResult(cleanup.intent, R.integer.cleanup_result_restart, Intent().putExtra("com.talrora.app.PostprocessingAction", result))
        idle()
        assertEquals("Welcome! This survey is about tea.", survey.question)
        repeat(4) { survey.click(R.id.buttonNext) }
        cleanup = shadowOf(survey).nextStartedActivityForResult

        shadowOf(survey).receiveResult(cleanup.intent, R.integer.cleanup_result_do_cleanup, Intent().putExtra("com.talrora.app.PostprocessingAction", result))
        idle()
        val interview = survey.saved()
        assertEquals(InterviewResult.Completed, interview.result)
        assertEquals(emptyList<Long>(), interview.checkedCodes(3))
        assertEquals(listOf(2L), interview.checkedCodes(2))
    }

    @Test
    fun aPostponedInterviewKeepsItsCommentAndResumesWhereItWasLeft() {
        download()
        val survey = open()
        survey.click(R.id.buttonNext)
        survey.choose(0)
        survey.click(R.id.buttonNext)

        // ✕ → Postpone: a comment is required.
        survey.click(R.id.buttonCancel)
        ShadowDialog.getLatestDialog().press(AlertDialog.BUTTON_POSITIVE)
        val comment = ShadowDialog.getLatestDialog()
        comment.press(AlertDialog.BUTTON_POSITIVE)
        assertTrue(comment.isShowing)
        comment.window!!.decorView.all().filterIsInstance<EditText>().single().setText("call back at six")
        comment.press(AlertDialog.BUTTON_POSITIVE)

        val postponed = survey.saved()
        assertTrue(postponed.isSuspended)
        assertEquals("call back at six", postponed.suspensionComment)

        // Resumed from the project screen: the answers are back and the question left is shown.
        val resumed = open(postponed.id)
        assertEquals("Which teas do you drink?", resumed.question)
        resumed.click(R.id.buttonPrevious)
        assertTrue(resumed.findViewById<View>(R.id.answerFrame).all().filterIsInstance<CompoundButton>()[0].isChecked)
    }

    @Test
    fun aRecordedInterviewThatIsInterruptedIsSavedWithItsRecording() {
        download { addProperty("recording_mode", 1) }
        val survey = open()
        val (voice, microphone) = microphone()
        assertTrue(voice.isRecording())
        assertEquals(MediaRecorder.AudioSource.MIC, microphone.audioSource)
        // What the microphone has written so far.
        File(microphone.outputPath).writeBytes("#!AMR-WB\n".toByteArray() + ByteArray(320))
        survey.click(R.id.buttonNext)

        // ✕ → Finish: the interview ends as interrupted, saved with its recording for upload.
        survey.click(R.id.buttonCancel)
        ShadowDialog.getLatestDialog().press(AlertDialog.BUTTON_NEGATIVE)
        val interview = survey.saved()
        assertEquals(InterviewResult.Interrupted, interview.result)
        assertFalse(voice.isRecording())
        val file = File(File(app.filesDir, project.interviewSaveDirPath), interview.recordFileName!!)
        assertEquals(329L, file.length())
        assertEquals(listOf(file.absolutePath), data.audioRecordDao.getUnuploaded().map { it.fileAbsolutePath })
        assertEquals(1, interview.questions.first { it.questionNumber == 1L }.recordFragments.size)
    }

    @Test
    fun aQuestionRecordedOnItsOwnIsSavedWithItsRecording() {
        download {
            addProperty("recording_mode", 2)
            get("questions").asJsonArray[0].asJsonObject.addProperty("recording_enabled", true)
        }
        val survey = open()
        val (voice, microphone) = microphone()
        assertTrue(voice.isRecording())
        File(microphone.outputPath).writeBytes("#!AMR-WB\n".toByteArray() + ByteArray(320))
        survey.click(R.id.buttonNext)
        assertFalse(voice.isRecording())

        survey.click(R.id.buttonCancel)
        ShadowDialog.getLatestDialog().press(AlertDialog.BUTTON_NEGATIVE)
        val interview = survey.saved()
        val file = File(File(app.filesDir, project.interviewSaveDirPath), interview.questions.first { it.questionNumber == 1L }.recordFileName!!)
        assertEquals(329L, file.length())
        assertEquals(listOf(file.absolutePath), data.audioRecordDao.getUnuploaded().map { it.fileAbsolutePath })
    }

    @Test
    fun photosPickedForAQuestionAreSavedWithTheInterviewForUpload() {
        download { get("questions").asJsonArray[0].asJsonObject.addProperty("enable_attachments", true) }
        val survey = open()
        val photo = File(app.filesDir, "tea.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        survey.click(R.id.buttonAttach)
        val picker = shadowOf(survey).nextStartedActivityForResult
        shadowOf(survey).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra(
            "com.talrora.app.SelectedImages", arrayListOf(SelectedAsset(Uri.fromFile(photo), 0, 1))))
        idle()
        assertEquals("1", survey.findViewById<TextView>(R.id.textViewAttachmentsCount).text.toString())
        survey.click(R.id.buttonNext)
        assertEquals("Do you drink tea?", survey.question)

        survey.click(R.id.buttonCancel)
        ShadowDialog.getLatestDialog().press(AlertDialog.BUTTON_NEGATIVE)
        val interview = survey.saved()
        val saved = File(File(app.filesDir, project.interviewSaveDirPath), interview.questions.first { it.questionNumber == 1L }.attachments.single())
        assertTrue(saved.readBytes().contentEquals(photo.readBytes()))
        assertEquals(listOf(saved.absolutePath), data.photoDao.getUnuploaded().map { it.fileAbsolutePath })
    }

    @Test
    fun anActionErrorOffersToSaveTheInterviewAndABrokenScriptClosesTheSurvey() {
        download {
            get("questions").asJsonArray[1].asJsonObject.add("actions_afteranswer", JsonParser.parseString("""[{"type": 1, "stage": 2, "action_var_long1": 99}]"""))
        }
        val survey = open()
        survey.click(R.id.buttonNext)
        survey.choose(0)
        survey.click(R.id.buttonNext)
        val error = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.survey_recoverable_error, app.getString(R.string.action_error_no_question_for_jump)), (error as AlertDialog).let { shadowOf(it).message.toString() })
        error.press(AlertDialog.BUTTON_NEGATIVE)
        assertEquals(InterviewResult.Interrupted, survey.saved().result)

        File(app.filesDir, "TEA-001/script.js").writeText("function Start( {")
        val broken = open()
        val fatal = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(shadowOf(fatal).message.toString().startsWith(app.getString(R.string.common_script_error, 1, "").trim()))
        fatal.press(AlertDialog.BUTTON_POSITIVE)
        assertTrue(broken.isFinishing)
        assertNull(shadowOf(broken).nextStartedActivity)
    }

    @Test
    fun aCompletedTestInterviewCountsAsATestRunAndCannotBePostponed() {
        download()
        val survey = open(testing = true)
        assertEquals(View.VISIBLE, survey.findViewById<View>(R.id.testModeWarning).visibility)
        survey.click(R.id.buttonCancel)
        val leave = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.survey_cancel_question), shadowOf(leave).message.toString())
        leave.press(AlertDialog.BUTTON_NEGATIVE)

        survey.click(R.id.buttonNext)
        survey.choose(1)
        survey.click(R.id.buttonNext)
        survey.type("anna@example.org")
        survey.click(R.id.buttonNext)
        survey.click(R.id.buttonNext)
        assertTrue(shadowOf(survey).peekNextStartedActivity().getBooleanExtra("com.talrora.app.TestMode", false))
        assertEquals(InterviewResult.Completed, survey.saved().result)
        assertEquals(1, data.projectDao.getByUniqueKey("TEA-001")!!.actualTestRuns)
    }

    @Test
    fun theSurveyPausesAfterTenMinutesWithoutATouch() {
        download()
        val survey = open()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9))
        survey.onUserInteraction()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9))
        assertNull(ShadowDialog.getLatestDialog())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.text().contains(app.getString(R.string.survey_inactivity_title)))
        assertEquals(0, survey.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        dialog.press(AlertDialog.BUTTON_POSITIVE)
        assertFalse(dialog.isShowing)
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, survey.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // While the screen is left the timer stands.
        screen.pause()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30))
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun aLocatedInterviewWarnsWhenGpsIsSwitchedOffAndIsSavedWithItsLocation() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = app.getSystemService(LocationManager::class.java)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        download { addProperty("gps_mode", 1) }
        val survey = open()
        assertNull(ShadowDialog.getLatestDialog())
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 55.75; longitude = 37.61; time = System.currentTimeMillis()
        })

        // Switched off: the location manager tells its providers' change to the receivers.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        idle()
        assertTrue(ShadowDialog.getLatestDialog().text().contains(app.getString(R.string.survey_exception_gps_disabled)))

        survey.click(R.id.buttonCancel)
        ShadowDialog.getLatestDialog().press(AlertDialog.BUTTON_NEGATIVE)
        val interview = survey.saved()
        assertEquals(55.75, interview.latitude!!, 0.0)
        assertEquals(37.61, interview.longitude!!, 0.0)
    }
}
