package app.viewmodel

import android.os.Looper
import api.request.LoginRequestParameters
import app.survey.api.SurveyStudioService
import com.talrora.app.jobs.DownloadProjectWorker
import androidx.room.RoomDatabase
import com.talrora.dal.database.DataContext
import com.talrora.dal.database.IDataContext
import com.talrora.dal.entities.Project
import com.talrora.dal.entities.Server
import na.hashPassword
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.direct
import org.kodein.di.instance
import settings.DatabaseSettingsManager
import settings.ISettingsManager
import org.junit.rules.ExternalResource
import org.junit.rules.TemporaryFolder
import org.robolectric.Shadows.shadowOf
import server.SurveyServer
import java.io.File
import java.util.concurrent.Executors

/** The stand-in survey server with the sample data, on a free port, for one test. */
class StandInServer : ExternalResource() {
    private val work = TemporaryFolder()
    lateinit var server: SurveyServer

    /** A copy of the sample data, which a test may change. */
    lateinit var data: File

    val url: String get() = server.url()

    override fun before() {
        // Companions keep what they resolved in the first test that used them (one process runs
        // many tests, each with its own application and database): this test's are put there.
        keptByCompanion(DownloadProjectWorker::class.java, "sDataContext", DI.global.direct.instance<IDataContext>())
        keptByCompanion(ProjectDetailsViewModel::class.java, "sDataContext", DI.global.direct.instance<IDataContext>())
        keptByCompanion(UploadStatusViewModel::class.java, "sDataContext", DI.global.direct.instance<IDataContext>())
        keptByCompanion(LoginViewModel::class.java, "sSettingsManager", DI.global.direct.instance<ISettingsManager>())
        keptByCompanion(LoginViewModel::class.java, "sDatabaseSettingsManager", DI.global.direct.instance<DatabaseSettingsManager>())
        work.create()
        data = work.newFolder()
        File("stubs/server/data").copyRecursively(data)
        server = SurveyServer(data.toPath(), work.newFolder().toPath(), 0)
        server.start()
    }

    override fun after() {
        server.stop()
        work.delete()
    }

    /** Logs [login] in at the selected server (the login screen's request) and stores the session. */
    fun logIn(login: String, password: String): String {
        val service = DI.global.direct.instance<SurveyStudioService>()
        val sid = service.login(LoginRequestParameters("demo", login, hashPassword(password), "device", "model", 35))
            .execute().body()!!.result!!.sid
        DI.global.direct.instance<ISettingsManager>().setSessionId(sid)
        return sid
    }

    /** TEA-001 as the download leaves it (one test run required), its instructions read unless asked otherwise. */
    fun downloadedProject(instructionsRead: Boolean = true): Project {
        select()
        val sid = logIn("anna", "tea-time")
        val data = DI.global.direct.instance<IDataContext>()
        data.projectDao.syncProjects(DI.global.direct.instance<SurveyStudioService>().getProjects(sid).execute().body()!!.result!!.projects)
        return data.projectDao.getByUniqueKey("TEA-001")!!.also {
            it.status = 0
            it.instructionsRead = instructionsRead
            data.projectDao.update(it)
            // Room tells its observers of this write now, not later as a stale second emission to
            // the view model a test opens next.
            val database = DataContext::class.java.getDeclaredField("database").apply { isAccessible = true }.get(data) as RoomDatabase
            Executors.newSingleThreadExecutor().submit { database.invalidationTracker.refreshVersionsSync() }.get()
        }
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
