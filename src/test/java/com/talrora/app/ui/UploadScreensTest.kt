package com.talrora.app.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.talrora.dal.database.IDataContext
import com.talrora.dal.entities.Interview
import com.talrora.dal.entities.Project
import com.talrora.dal.models.PostprocessingResult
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

    @Test
    fun theCleanupScreenNamesTheQuestionsAndReturnsTheChosenDecisionWhileBackIsIgnored() {
        val intent = Intent(context, CleanupActivity::class.java)
            .putExtra("com.talrora.app.PostprocessingResult", PostprocessingResult(PostprocessingResult.Type.Cleanup, listOf(3L, 7L)))
        val activity = Robolectric.buildActivity(CleanupActivity::class.java, intent).setup().get()

        assertTrue(activity.findViewById<TextView>(R.id.textViewMainMessage).text.contains("Q3, Q7"))
        activity.onBackPressed()
        assertFalse(activity.isFinishing)

        activity.findViewById<View>(R.id.buttonCleanup).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(R.integer.cleanup_result_do_cleanup, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent.getParcelableExtra<PostprocessingResult>("com.talrora.app.PostprocessingAction")!!
        assertEquals(listOf(3L, 7L), result.questionsToDelete)
    }
}
