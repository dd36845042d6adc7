package com.talrora.app.ui

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.NetworkType
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.talrora.app.R
import com.talrora.app.jobs.UploadAudioWorker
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
import org.robolectric.shadows.ShadowDialog
import settings.ISettingsManager
import survey.settings.SettingsFragment
import java.util.concurrent.Callable
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val settings = DI.global.direct.instance<ISettingsManager>()

    /** The settings screen, opened with the intent of the projects menu. */
    private fun open(): AppCompatActivity {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** The row of the preference with the key [keyRes], the list laid out. */
    private fun AppCompatActivity.row(keyRes: Int): RecyclerView.ViewHolder {
        val list = (supportFragmentManager.findFragmentById(R.id.content) as SettingsFragment).listView
        list.measure(0, 0)
        list.layout(0, 0, 1000, 3000)
        return list.findViewHolderForAdapterPosition(
            (list.adapter as PreferenceGroup.PreferencePositionCallback).getPreferenceAdapterPosition(getString(keyRes)))!!
    }

    /** Clicks that row, as a finger on the screen does. */
    private fun AppCompatActivity.click(keyRes: Int) {
        row(keyRes).itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun switchesChangedOnTheScreenAreReadBackByTheSettingsManager() {
        WorkManagerImpl.setDelegate(null)
        WorkManager.initialize(app, Configuration.Builder().setExecutor { it.run() }.build())
        val activity = open()
        assertFalse(settings.isLogoutAllowed)
        assertFalse(settings.isTablet)

        activity.click(R.string.preferences_allow_hard_logout)
        assertTrue(settings.isLogoutAllowed)

        activity.click(R.string.preferences_use_only_wifi_for_files_upload)
        // The waiting file uploads now wait for Wi-Fi.
        val audio = WorkManager.getInstance(app).getWorkInfosForUniqueWork(UploadAudioWorker.tag).get().single()
        val spec = Executors.newSingleThreadExecutor().submit(Callable {
            WorkManagerImpl.getInstance(app)!!.workDatabase.workSpecDao().getWorkSpec(audio.id.toString())
        }).get()
        assertEquals(NetworkType.UNMETERED, spec.constraints.requiredNetworkType)

        activity.click(R.string.preferences_use_tablet_layout)
        assertTrue(settings.isTablet)
        // The layout change needs a restart, and the dialog can't be dismissed otherwise.
        val restart = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertTrue(restart.isShowing)
        assertEquals(app.getString(R.string.settings_restart), restart.findViewById<TextView>(android.R.id.message).text.toString())
        assertFalse(shadowOf(restart).isCancelable)
    }

    @Test
    fun textSizeRowShowsTheSizeChosenOnItsScreenAsDoesTheProtectionRowItsScreen() {
        settings.setTextSize(18)
        val controller = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).setup()
        val activity = controller.get()
        fun summary() = activity.row(R.string.preferences_font_size).itemView.findViewById<TextView>(android.R.id.summary).text.toString()
        assertEquals("110%", summary())

        activity.click(R.string.preferences_font_size)
        assertEquals(ChooseTextSizeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        controller.pause()
        settings.setTextSize(20)
        controller.resume()
        assertEquals("125%", summary())

        activity.click(R.string.preferences_interview_protection)
        assertEquals(AppProtectionActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun theProjectsMenuOpensSettingsHelpDeviceTestAndAbout() {
        val projects = Robolectric.buildActivity(ProjectsActivity::class.java, Intent(app, ProjectsActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        fun open(item: Int): Intent {
            assertTrue(shadowOf(projects).clickMenuItem(item))
            return shadowOf(projects).nextStartedActivity
        }

        assertEquals(SettingsActivity::class.java.name, open(R.id.action_settings).component!!.className)
        val help = open(R.id.action_help)
        assertEquals(WebViewActivity::class.java.name, help.component!!.className)
        // The same folder the app's start has the help page copied into.
        assertEquals("kb1009", help.getStringExtra("com.talrora.app.OutputDirPath"))
        assertTrue(help.getStringExtra("com.talrora.app.Url")!!.startsWith("https://"))
        assertEquals(TestDeviceCapabilitiesActivity::class.java.name, open(R.id.action_test).component!!.className)
        assertEquals(AboutAppActivity::class.java.name, open(R.id.action_about).component!!.className)
    }
}
