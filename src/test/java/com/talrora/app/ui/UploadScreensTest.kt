package com.talrora.app.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.talrora.dal.models.PostprocessingResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.talrora.app.R

@RunWith(RobolectricTestRunner::class)
class UploadScreensTest {
    private val context = RuntimeEnvironment.getApplication()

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
