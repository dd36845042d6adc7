package app.viewmodel

import android.os.Looper
import com.talrora.dal.entities.Server
import org.junit.rules.ExternalResource
import org.junit.rules.TemporaryFolder
import org.robolectric.Shadows.shadowOf
import server.SurveyServer
import java.io.File

/** The stand-in survey server with the sample data, on a free port, for one test. */
class StandInServer : ExternalResource() {
    private val work = TemporaryFolder()
    lateinit var server: SurveyServer

    val url: String get() = server.url()

    override fun before() {
        work.create()
        server = SurveyServer(File("stubs/server/data").toPath(), work.newFolder().toPath(), 0)
        server.start()
    }

    override fun after() {
        server.stop()
        work.delete()
    }

    /** Adds the server to the app's list and selects it, as the servers screen does. */
    fun select(): Server {
        val servers = ServerViewModel()
        servers.servers.observeForever {}
        servers.addServer(url)
        return awaitValue { servers.servers.value?.find { it.url == url } }.also { servers.selectServer(it) }
    }
}

/** Runs the main looper until [value] gives non-null (the app's callbacks come from other threads). */
fun <T> awaitValue(value: () -> T?): T {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        check(System.currentTimeMillis() < end) { "Timed out" }
        Thread.sleep(10)
    }
}
