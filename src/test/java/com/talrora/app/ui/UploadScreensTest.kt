package com.talrora.app.ui

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.interview.events.IInterviewService
import app.viewmodel.InterviewViewModel
import com.talrora.app.model.getColumn
import com.talrora.app.model.getSavedAnswer
import com.talrora.app.model.setChecked
import com.talrora.app.surveylogic.InterviewService
import com.talrora.dal.database.IDataContext
import com.talrora.dal.entities.Interview
import com.talrora.dal.entities.Project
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
import org.robolectric.Shadows.shadowOf
import com.talrora.app.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UploadScreensTest {
    private val context = RuntimeEnvironment.getApplication()
    private val data: IDataContext = DI.global.direct.instance()

    /** The finish screen as the survey screen opens it for a saved interview. */
    private fun finishScreen(interview: Interview, testMode: Boolean) = Robolectric.buildActivity(
        FinishSurveyActivity::class.java,
        Intent(context, FinishSurveyActivity::class.java).putExtra("com.talrora.app.FinishMessage", "<b>Thank you</b>")
            .putExtra("com.talrora.app.Interview", interview.id).putExtra("com.talrora.app.TestMode", testMode)
    ).setup()

    private fun saved(suspended: Boolean) = Interview().apply {
        json = """{"questions":[{"number":1,"type":4,"text":"Sign here","signature_filename":"sig.png","answers":[]}]}"""
        projectId = 101
        isSuspended = suspended
        data.projectDao.insert(Project().apply { id = 101; uniqueKey = "TEA-001"; title = "Tea habits" })
        data.interviewDao.save(this)
    }

    @Test
    fun aPostponedInterviewIsTitledSoAndWarnsThatItsAttachmentsWaitWithItsFinishMessageShown() {
        val activity = finishScreen(saved(suspended = true), testMode = false).get()

        assertEquals(context.getString(R.string.finish_survey_survey_postponed), activity.findViewById<TextView>(R.id.subTitle).text.toString())
        assertEquals(context.getString(R.string.finish_survey_survey_postponed_attachments_warn), activity.findViewById<TextView>(R.id.textViewWarning).text)
        assertEquals("Thank you", activity.findViewById<TextView>(R.id.finishMessageTextView).text.toString())
    }

    @Test
    fun aFinishedTestInterviewIsAnnouncedAsDeletedAndLeavesTheDeviceWhenTheScreenCloses() {
        val interview = saved(suspended = false)
        val screen = finishScreen(interview, testMode = true)
        val activity = screen.get()
        assertEquals(context.getString(R.string.finish_survey_survey_finished), activity.findViewById<TextView>(R.id.subTitle).text.toString())
        assertEquals(context.getString(R.string.finish_survey_deleted_test), activity.findViewById<TextView>(R.id.textViewWarning).text)

        activity.findViewById<View>(R.id.finishButton).performClick()
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(data.interviewDao.getByUniqueKey(interview.id))
    }

    private fun question(number: Int, type: Int) =
        """{"number": $number, "order_idx": $number, "type": $type, "text": "Q$number", "comment": "", "rows": [],
            "columns": [{"code": 1, "text": "Yes", "order_idx": 1}, {"code": 2, "text": "No", "order_idx": 2}],
            "actions_beforeshow": [], "actions_afteranswer": []}"""

    @Test
    fun aFailedPostprocessingCheckOpensTheCleanupScreenWhoseCleanupSavesTheInterviewWithoutTheUnreachedAnswers() {
        // Both questions are answered "yes"; the postprocessing script makes Q1 a "no", after which Q2 is jumped over.
        File(context.filesDir, "TEA-C").mkdirs()
        File(context.filesDir, "TEA-C/script.js").writeText(
            "function Q1_AfterAnswer(q) { if (q.isChecked(2)) return goTo(3); } function PostProcessing() { Q1[1].checked = false; Q1[2].checked = true; }"
        )
        data.projectDao.insert(Project().apply { id = 102; uniqueKey = "TEA-C"; title = "Tea" })
        File(context.filesDir, "TEA-C/data.json").writeText(
            """{"recording_mode": 0, "gps_mode": 0, "geocoder_mode": 0, "questions": [${question(1, 4)},
            ${question(2, 4)}, ${question(3, 1)}]}"""
        )
        val intent = Intent(context, InterviewService::class.java).putExtra("com.talrora.app.ProjectUniqueKey", "TEA-C")
        val session = Robolectric.buildService(InterviewService::class.java, intent).create().startCommand(0, 1).get().onBind(intent)!!
        shadowOf(context).setComponentNameAndServiceForBindService(ComponentName(context, InterviewService::class.java), session)
        val viewModel = InterviewViewModel(context, "TEA-C", false, null)
        val logic = IInterviewService.Stub.asInterface(session)
        fun answer(code: Long?) {
            shadowOf(Looper.getMainLooper()).idle()
            viewModel.currentQuestion!!.apply {
                answers.clear()
                code?.let { getSavedAnswer(it, null, true)!!.setChecked(true, null, getColumn(it), this) }
            }
            logic.save()
        }
        answer(1)
        answer(1)
        answer(null)
        shadowOf(Looper.getMainLooper()).idle()

        val cleanupIntent = Intent(context, CleanupActivity::class.java)
            .putExtra("com.talrora.app.PostprocessingResult", viewModel.postprocessingEvent.value)
        val cleanup = Robolectric.buildActivity(CleanupActivity::class.java, cleanupIntent).setup().get()
        assertTrue(cleanup.findViewById<TextView>(R.id.textViewMainMessage).text.contains("Q2"))
        cleanup.onBackPressed()
        assertFalse(cleanup.isFinishing)
        cleanup.findViewById<View>(R.id.buttonCleanup).performClick()
        assertTrue(cleanup.isFinishing)
        viewModel.onCleanupResult(shadowOf(cleanup).resultCode, shadowOf(cleanup).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()

        val saved = data.interviewDao.getByUniqueKey(viewModel.finishResultEvent.value!!.interviewId!!)!!
        assertEquals(listOf(2L), saved.questions.first { it.questionNumber == 1L }.answers.filter { it.isChecked }.map { it.code })
        assertTrue(saved.questions.first { it.questionNumber == 2L }.answers.none { it.isChecked })
    }
}
