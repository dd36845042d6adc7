package app.interview

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.content.res.Resources
import com.talrora.app.model.getColumn
import com.talrora.app.model.getSavedAnswer
import com.talrora.app.model.getVisibleCodes
import com.talrora.app.model.interviewSaveDirPath
import com.talrora.app.model.setChecked
import com.talrora.common.enums.InterviewResult
import com.talrora.dal.database.DataContext
import com.talrora.dal.database.IDataContext
import com.talrora.dal.entities.Counter
import com.talrora.dal.entities.GeolocationCache
import com.talrora.dal.entities.Project
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.conf.global
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import settings.DatabaseSettingsManager
import java.io.File

/**
 * An interview of a small project in filesDir, run by InterviewLogic as the survey screen drives
 * it: the screen answers on its own copy of the shown question and asks for the next one.
 */
@RunWith(RobolectricTestRunner::class)
class InterviewLogicTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var dataContext: IDataContext
    private val project = Project().apply { id = 1; uniqueKey = "TEA-T"; title = "Tea" }

    @Before
    fun setUp() {
        dataContext = DataContext(context, DatabaseSettingsManager(context), "interview.db", "http://localhost/")
        dataContext.projectDao.insert(project)
        DI.global.addConfig {
            bind<Context>() with instance(context)
            bind<Resources>() with instance(context.resources)
            bind<IDataContext>() with instance(dataContext)
        }
    }

    private fun question(number: Int, type: Int, text: String, extra: String = "") =
        """{"number": $number, "order_idx": $number, "type": $type, "text": "$text", "comment": "",
            "columns": [{"code": 1, "text": "Yes", "order_idx": 1}, {"code": 2, "text": "No", "order_idx": 2}],
            "rows": [], "actions_beforeshow": [], "actions_afteranswer": [] $extra}"""

    /** Q1 tea yes/no, Q2 asked only of tea drinkers, Q3 a closing text. */
    private fun start(q1Extra: String = "", gpsMode: Int = 0, q2Text: String = "Why {Q1}?"): Pair<InterviewLogic, InterviewScreen> {
        val dir = File(context.filesDir, project.uniqueKey).apply { mkdirs() }
        File(dir, "data.json").writeText("""{"recording_mode": 0, "gps_mode": $gpsMode, "geocoder_mode": 0, "questions": [
            ${question(1, 4, "Do you drink tea?", q1Extra)},
            ${question(2, 2, q2Text, ", \"condition\": \"q1 = 1\"")},
            ${question(3, 1, "Thank you")}]}""")
        val logic = InterviewLogic(context, project, false, null)
        val screen = InterviewScreen()
        logic.registerCallback(screen)
        logic.connect()
        return Pair(logic, screen)
    }

    private fun next(logic: InterviewLogic, screen: InterviewScreen, code: Long? = null) {
        screen.answerWith { if (code != null) getSavedAnswer(code, null, true)!!.setChecked(true, null, getColumn(code), this) }
        logic.save()
    }

    @Test
    fun startShowsTheFirstQuestionAndNextValidatesFillsTemplatesAndGoesBack() {
        val (logic, screen) = start(q2Text = "Why {Q1}? {100%}")
        assertEquals(1L, screen.shown.single().questionNumber)

        next(logic, screen)
        assertEquals(context.getString(ru.siisltd.surveystudio.R.string.validation_error_answer_not_selected), screen.validation?.errorMessage)
        assertEquals(1L, screen.shown.last().questionNumber)

        next(logic, screen, 1)
        assertEquals(2L, screen.shown.last().questionNumber)
        assertTrue(screen.shown.last().questionDisplayText.contains("Yes"))
        assertTrue(screen.shown.last().questionDisplayText.endsWith("? {100%}"))

        logic.setActiveSurvey(null)
        assertEquals(1L, screen.shown.last().questionNumber)
    }

    @Test
    fun aFalseConditionSkipsTheQuestion() {
        val (logic, screen) = start()
        next(logic, screen, 2)
        assertEquals(3L, screen.shown.last().questionNumber)
    }

    @Test
    fun aJumpActionGoesToItsQuestionAndAJumpToAMissingQuestionIsAnError() {
        val (logic, screen) = start(""", "actions_afteranswer": [{"type": 1, "stage": 2, "action_var_long1": 3}]""")
        next(logic, screen, 1)
        assertEquals(3L, screen.shown.last().questionNumber)

        val (missing, missingScreen) = start(""", "actions_afteranswer": [{"type": 1, "stage": 2, "action_var_long1": 99}]""")
        next(missing, missingScreen, 1)
        assertEquals(context.getString(ru.siisltd.surveystudio.R.string.action_error_no_question_for_jump), missingScreen.warning)
        assertEquals(1, missingScreen.shown.size)

        val (noTarget, noTargetScreen) = start(""", "actions_afteranswer": [{"type": 1, "stage": 2}]""")
        next(noTarget, noTargetScreen, 1)
        assertEquals(context.getString(ru.siisltd.surveystudio.R.string.action_error_no_question_for_jump), noTargetScreen.warning)
    }

    @Test
    fun actionsHideAnswersAndSetVariablesBeforeTheQuestionShowsAndMayReturnAnErrorAfterItIsAnswered() {
        val (logic, screen) = start(""", "actions_beforeshow": [{"type": 14, "stage": 1, "action_var_txt1": "2"},
            {"type": 20, "stage": 1, "action_var_txt1": "drink", "action_var_txt2": "green tea"}]""", q2Text = "Why {drink}?")
        assertEquals(listOf(1L), screen.shown.single().getVisibleCodes())
        next(logic, screen, 1)
        assertEquals("Why green tea?", screen.shown.last().questionDisplayText)

        val (checked, checkedScreen) = start(""", "actions_afteranswer": [{"type": 29, "stage": 2, "action_var_txt1": "Ask once more"}]""")
        next(checked, checkedScreen, 1)
        assertEquals("Ask once more", checkedScreen.validation?.errorMessage)
        assertEquals(1L, checkedScreen.shown.last().questionNumber)

        val (_, fewScreen) = start(""", "actions_beforeshow": [{"type": 50, "stage": 1, "action_var_long1": 2}]""")
        assertEquals(3L, fewScreen.shown.single().questionNumber)
    }

    @Test
    fun aReachedQuotaEndsTheInterviewWithoutSavingIt() {
        dataContext.counterDao.saveAll(listOf(Counter().apply {
            tableId = 5; projectId = project.id; name = "Tea drinkers"; expression = "q1 = 1"; quotaExpression = "q1 = 1"; quota = 10; serverValue = 10
        }))
        val (logic, screen) = start()
        next(logic, screen, 1)

        assertEquals(context.getString(ru.siisltd.surveystudio.R.string.survey_quota_reached, "Tea drinkers"), screen.finished?.first)
        assertNull(screen.finished?.second)
        assertEquals(1, screen.shown.size)
    }

    @Test
    fun postponedAndCompletedInterviewsAreSavedForUpload() {
        val (postponed, postponedScreen) = start()
        postponed.setLanguage("call back at six")
        val suspended = dataContext.interviewDao.getByUniqueKey(postponedScreen.finished!!.second!!)!!
        assertTrue(suspended.isSuspended)
        assertEquals("call back at six", suspended.suspensionComment)

        val (logic, screen) = start(""", "comment": "Asked before {Q1}"""")
        next(logic, screen, 2)
        next(logic, screen)
        val saved = dataContext.interviewDao.getByUniqueKey(screen.finished!!.second!!)!!
        assertEquals(screen.shown.first().questionDisplayComment, saved.questions.first { it.questionNumber == 1L }.questionDisplayCommentForDump)
        assertFalse(saved.isSuspended)
        assertEquals(InterviewResult.Completed, saved.result)
        assertEquals(project.id, saved.projectId)
        assertTrue(File(context.filesDir, project.interviewSaveDirPath).isDirectory)
    }

    @Test
    fun aGpsProjectWarnsWhileGpsIsOffAndStampsTheLocationOnItsQuestion() {
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        dataContext.geolocationCacheDao.save(GeolocationCache("55.75", "37.61", "Tverskaya 1"))

        val (logic, screen) = start(", \"gps_enabled\": true", gpsMode = 2)
        assertEquals(context.getString(ru.siisltd.surveystudio.R.string.survey_exception_gps_disabled), screen.status)

        shadowOf(locationManager).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 55.75; longitude = 37.61; time = System.currentTimeMillis()
        })
        shadowOf(Looper.getMainLooper()).idle()
        next(logic, screen, 2)
        next(logic, screen)
        val question = dataContext.interviewDao.getByUniqueKey(screen.finished!!.second!!)!!.questions.first { it.questionNumber == 1L }
        assertEquals(55.75, question.latitude!!, 0.0)
    }
}
