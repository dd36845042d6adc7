package com.talrora.app.audiorecorder

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import app.interview.InterviewLogic
import app.viewmodel.InterviewViewModel
import audio.AudioRecorder as VoiceRecorder
import com.talrora.app.surveylogic.InterviewService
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
class PhoneCallReceiverTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val project = Project().apply { id = 1; uniqueKey = "TEA-P"; title = "Tea" }

    /** Whether the session's microphone records now. */
    private fun recording(session: Any): Boolean {
        val recorder = InterviewLogic::class.java.getDeclaredField("audioRecorder").apply { isAccessible = true }.get(session)
        val voice = recorder.javaClass.getDeclaredField("recorder").apply { isAccessible = true }.get(recorder)
        return (voice as VoiceRecorder).isRecording()
    }

    private fun phone(state: String) {
        app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aCallPausesTheInterviewsRecordingWithAWarningAndItsEndResumesIt() {
        DI.global.direct.instance<IDataContext>().projectDao.insert(project)
        File(app.filesDir, "${project.uniqueKey}/data.json").apply { parentFile!!.mkdirs() }.writeText(
            """{"recording_mode": 1, "gps_mode": 0, "geocoder_mode": 0, "questions": [{"number": 1, "order_idx": 1, "type": 1,
                "text": "Hello", "comment": "", "columns": [], "rows": [], "actions_beforeshow": [], "actions_afteranswer": []}]}"""
        )
        val intent = Intent(app, InterviewService::class.java).putExtra("com.talrora.app.ProjectUniqueKey", project.uniqueKey)
        val session = Robolectric.buildService(InterviewService::class.java, intent).create().get().onBind(intent)!!
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, InterviewService::class.java), session)
        val viewModel = InterviewViewModel(app, project.uniqueKey, false, null)
        var warnings = 0
        viewModel.recordingEvent.observeForever { warnings++ }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(recording(session))

        // An incoming call rings (the microphone is still free), is answered and ends
        phone(TelephonyManager.EXTRA_STATE_RINGING)
        assertTrue(recording(session))
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK)
        assertFalse(recording(session))
        assertEquals(1, warnings)
        phone(TelephonyManager.EXTRA_STATE_IDLE)
        assertTrue(recording(session))

        // An outgoing call
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK)
        assertFalse(recording(session))
        phone(TelephonyManager.EXTRA_STATE_IDLE)
        assertTrue(recording(session))
    }
}
