package com.talrora.app.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.talrora.app.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    @Test
    fun aShortDescriptionIsRefusedAndALongOneGoesWithTheZippedLogsToTheChosenMailApp() {
        val app = RuntimeEnvironment.getApplication()
        File(app.filesDir, "logs").mkdirs()
        File(app.filesDir, "logs/application_log_01.02.2024.html").writeText("<div>started</div>")
        val mailApp = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                packageName = "org.example.mail"
                name = "org.example.mail.Compose"
                applicationInfo = ApplicationInfo().apply { packageName = "org.example.mail" }
            }
        }
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_EMAIL), mailApp)

        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        activity.findViewById<Spinner>(R.id.spinnerIssueType).setSelection(1)
        shadowOf(Looper.getMainLooper()).idle()
        // A bug report first shows its recommendation.
        val recommendation = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertTrue(recommendation.isShowing)
        recommendation.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()

        val description = activity.findViewById<EditText>(R.id.editTextIssueDescription)
        val send = activity.findViewById<Button>(R.id.buttonSend)
        description.setText("")
        send.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val snackbar = activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(activity.getString(R.string.feedback_validation_too_short_description), snackbar.text.toString())
        assertFalse(ShadowDialog.getLatestDialog() is AlertDialog)

        description.setText("The upload stops at the second photo.")
        send.performClick()
        val chooser = ShadowDialog.getLatestDialog() as AlertDialog
        chooser.listView.performItemClick(null, 0, 0)

        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("org.example.mail", mail.`package`)
        assertArrayEquals(arrayOf(activity.getString(R.string.support_email)), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("The upload stops at the second photo."))
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("bug"))
        val logs = mail.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.talrora.app.provider", logs.authority)
        assertTrue(mail.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        ZipFile(File(app.filesDir, "temp/logs.zip")).use { zip ->
            // Every file of the logs folder: this one and the day's log the app writes.
            assertEquals(File(app.filesDir, "logs").list()!!.sorted(), zip.entries().toList().map { it.name }.sorted())
            assertEquals("<div>started</div>", zip.getInputStream(zip.getEntry("application_log_01.02.2024.html")).reader().readText())
        }
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
