package com.talrora.app.ui

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import settings.ISettingsManager

@RunWith(RobolectricTestRunner::class)
class ApplicationLoadingActivityTest {

    private fun start(intent: Intent = Intent()): Pair<ApplicationLoadingActivity, Intent> {
        val activity = Robolectric.buildActivity(ApplicationLoadingActivity::class.java, intent).setup().get()
        return activity to shadowOf(activity).nextStartedActivity
    }

    @Test
    fun aFirstStartGoesToTheLoginScreenAndALoggedInStartToTheProjects() {
        val (first, login) = start()
        assertEquals("com.talrora.app.ui.LoginActivity", login.component!!.className)
        assertTrue(first.isFinishing)

        DI.global.direct.instance<ISettingsManager>().setUserName("anna")
        val (_, projects) = start()
        assertEquals("com.talrora.app.ui.ProjectsActivity", projects.component!!.className)
    }

    @Test
    fun aUrlExtraOpensAViewerForItInANewTask() {
        val (activity, viewer) = start(Intent().putExtra("url", "http://127.0.0.1:8080/news"))
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals(Uri.parse("http://127.0.0.1:8080/news"), viewer.data)
        assertTrue(viewer.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertTrue(activity.isFinishing)
    }
}
