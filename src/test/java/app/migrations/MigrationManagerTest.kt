package app.migrations

import android.content.Context
import com.talrora.app.InterviewerApp
import com.talrora.app.R
import com.talrora.dal.database.IDataContext
import com.talrora.dal.entities.Project
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import protection.ProtectionConfig
import settings.ISettingsManager
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MigrationManagerTest {
    private val app = RuntimeEnvironment.getApplication() as InterviewerApp
    private val preferences = app.getSharedPreferences(app.getString(R.string.preferences_file), Context.MODE_PRIVATE)
    private val survey = """{"questions":[{"text":"<span style=\"font-size:20px\">Hi</span>","rows":[],"columns":[]}]}"""

    /** An old preferences file, as the start's migrations left it behind (emptied). */
    private fun oldPreferences(suffix: String) = app.getSharedPreferences(
        File(app.dataDir, "shared_prefs").list()!!.map { it.removeSuffix(".xml") }
            .single { it.endsWith(suffix) && !it.startsWith(app.packageName) },
        Context.MODE_PRIVATE
    )

    private fun dataFile(project: Project) =
        File(app.filesDir, "${project.uniqueKey}/data.json").apply { parentFile!!.mkdirs(); writeText(survey) }

    @Test
    fun theStartMigratesOnceFromTheStoredVersionToTheCurrentOne() {
        val dataContext = DI.global.direct.instance<IDataContext>()
        val open = Project().apply { id = 1; uniqueKey = "TEA-001"; status = 1 }
        val closed = Project().apply { id = 2; uniqueKey = "SHOP-002"; status = 2 }
        listOf(open, closed).forEach { dataContext.projectDao.insert(it) }
        val openFile = dataFile(open)
        val closedFile = dataFile(closed)
        val oldSettings = oldPreferences(".sid")
        oldSettings.edit().putString("installation_id", "old-id").putString("login", "anna")
            .putInt("font_size", 18).putLong("last_login_time", 42L).commit()
        oldPreferences(".protection").edit().putString("lock_code", "1234").commit()
        preferences.edit().clear().commit()

        app.onCreate()

        assertEquals(6, DI.global.direct.instance<ISettingsManager>().currentVersion)
        assertTrue(openFile.readText(), openFile.readText().contains("<big>Hi</big>"))
        assertEquals(survey, closedFile.readText())
        assertTrue(preferences.contains(app.getString(R.string.preferences_allow_hard_logout)))
        assertFalse(preferences.contains("installation_id"))
        assertFalse(preferences.getBoolean("use_system_camera_app", true))
        assertEquals("anna", preferences.getString("login", null))
        assertEquals(18, preferences.getInt("font_size", 0))
        assertEquals(42L, preferences.getLong("last_login_time", 0))
        assertEquals("1234", DI.global.direct.instance<ProtectionConfig>().lockCode)
        assertTrue(oldSettings.all.isEmpty())

        // The next start finds the current version and runs none of them again
        dataFile(open)
        oldSettings.edit().putString("login", "boris").commit()
        app.onCreate()
        assertEquals(survey, openFile.readText())
        assertEquals("boris", oldSettings.getString("login", null))
    }

    @Test
    fun stepsThatWouldNotRaiseTheVersionAreRefused() {
        class Step(from: Int, to: Int) : Migration(from, to) {
            override fun migrate(applicationContext: Context) {}
        }
        val manager = MigrationManager().apply { registerMigration(Step(1, 2)) }
        assertThrows(Error::class.java) { manager.registerMigration(Step(0, 1)) }
        assertThrows(Error::class.java) { manager.registerMigration(Step(2, 2)) }
        assertThrows(Error::class.java) { manager.registerMigration(Step(1, 2)) }
    }
}
