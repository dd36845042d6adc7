package settings

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsManagerTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun sessionSetAtLoginSurvivesANewManagerUnderEveryName() {
        SettingsManager(context).apply {
            setSid("session-1")
            setTextSize(18)
        }

        val restarted = SettingsManager(context)
        assertEquals("session-1", restarted.sessionId)
        assertEquals("session-1", restarted.authToken)
        assertEquals("session-1", restarted.token)
        assertEquals(18, restarted.textSize)
        assertEquals(18f, restarted.instructionsTextSize)
    }
}
