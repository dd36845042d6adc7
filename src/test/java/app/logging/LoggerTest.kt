package app.logging

import android.util.Log
import java.io.File
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class LoggerTest {

    @After
    fun uproot() = Timber.uprootAll()

    @Test
    fun entriesAtTheSinksLevelAndAboveGoToTheDaysHtmlFileInLogs() {
        val context = RuntimeEnvironment.getApplication()
        Timber.plant(HtmlFileLogger(context, Log.INFO))

        Logger.debug("camera rotation 90")
        Logger.info("Trying to login.")
        Logger.logger.error(IllegalStateException("no space"), "Upload <failed>")

        val files = File(context.filesDir, "logs").listFiles()!!
        val text = files.single().readText()
        assertTrue(files.single().name.matches(Regex("application_log_\\d\\d\\.\\d\\d\\.\\d{4}\\.html")))
        assertTrue(text.contains("Trying to login."))
        assertTrue(text.contains("Upload &lt;failed&gt;"))
        assertTrue(text.contains("IllegalStateException: no space"))
        assertFalse(text.contains("camera rotation"))
    }
}
