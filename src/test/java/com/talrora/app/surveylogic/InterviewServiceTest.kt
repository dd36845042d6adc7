package com.talrora.app.surveylogic

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import app.interview.InterviewLogic
import app.interview.events.IInterviewService
import audio.AudioRecorder as VoiceRecorder
import app.notifications.NotificationChannels
import com.talrora.app.R
import com.talrora.dal.database.IDataContext
import com.talrora.dal.entities.Project
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class InterviewServiceTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val project = Project().apply { id = 1; uniqueKey = "TEA-S"; title = "Tea" }
    private val intent = Intent(context, InterviewService::class.java).putExtra("com.talrora.app.ProjectUniqueKey", project.uniqueKey)

    private fun question(number: Int, text: String) =
        """{"number": $number, "order_idx": $number, "type": 1, "text": "$text", "comment": "", "columns": [], "rows": [],
            "actions_beforeshow": [], "actions_afteranswer": []}"""

    /** A project of two questions, recorded as a whole when [recordingMode] is 1. */
    private fun saveProject(recordingMode: Int) {
        DI.global.direct.instance<IDataContext>().projectDao.insert(project)
        File(context.filesDir, "${project.uniqueKey}/data.json").apply { parentFile!!.mkdirs() }.writeText(
            """{"recording_mode": $recordingMode, "gps_mode": 0, "geocoder_mode": 0, "questions": [${question(1, "Hello")}, ${question(2, "Bye")}]}"""
        )
    }

    /** Whether the session's microphone records now. */
    private fun recording(session: Any): Boolean {
        val recorder = InterviewLogic::class.java.getDeclaredField("audioRecorder").apply { isAccessible = true }.get(session)
        val voice = recorder.javaClass.getDeclaredField("recorder").apply { isAccessible = true }.get(recorder)
        return (voice as VoiceRecorder).isRecording()
    }

    @Test
    fun theInterviewShowsItsProgressInTheSurveyNotificationWhichOpensTheApp() {
        saveProject(0)
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))

        val service = Robolectric.buildService(InterviewService::class.java, intent).create().startCommand(0, 1).get()
        assertEquals(context.getString(R.string.notification_text_preparing), shadowOf(notifications.getNotification(1)).contentText)

        IInterviewService.Stub.asInterface(service.onBind(intent)).connect()
        shadowOf(Looper.getMainLooper()).idle()

        val notification = notifications.getNotification(1)
        assertEquals(NotificationChannels.SURVEY_CHANNEL_ID, notification.channelId)
        assertEquals("Interview: Tea", shadowOf(notification).contentTitle)
        assertEquals("Question 1 of 2", shadowOf(notification).contentText)
        assertEquals("com.talrora.app.ui.ApplicationLoadingActivity", shadowOf(notification.contentIntent).savedIntent.component?.className)
    }

    @Test
    fun leavingTheSurveyStopsTheRecordingAndReturningRestartsIt() {
        saveProject(1)
        val service = Robolectric.buildService(InterviewService::class.java, intent).create().startCommand(0, 1).get()
        val session = service.onBind(intent)!!
        IInterviewService.Stub.asInterface(session).connect()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(recording(session))

        assertTrue(service.onUnbind(intent))
        assertFalse(recording(session))

        service.onRebind(intent)
        assertTrue(recording(session))
    }
}
