package com.talrora.app

import android.content.Context
import android.content.res.Resources
import androidx.work.WorkManager
import app.survey.api.NominatimService
import app.survey.api.SurveyStudioService
import com.talrora.dal.entities.Server
import com.talrora.dal.database.IDataContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import protection.ProtectionConfig
import settings.DatabaseSettingsManager
import server.SurveyServer
import settings.ISettingsManager
import java.nio.file.Path

@RunWith(RobolectricTestRunner::class)
class InterviewerAppTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun startAnswersEveryInjectedTypeSelectsTheDefaultServerAppliesTheMigrationsAndSchedulesTheHelpPageCopy() {
        val app = RuntimeEnvironment.getApplication() as InterviewerApp
        val di = DI.global.direct

        assertSame(app, di.instance<Context>())
        assertSame(app.resources, di.instance<Resources>())
        assertSame(di.instance<IDataContext>(), di.instance<IDataContext>())
        di.instance<DatabaseSettingsManager>()
        assertEquals("127.0.0.1", di.instance<ProtectionConfig>().ntpHost)
        di.instance<SurveyStudioService>()
        di.instance<NominatimService>()

        val settings = di.instance<ISettingsManager>()
        assertEquals("http://127.0.0.1:8080", settings.getServerAddress())
        assertEquals(6, settings.currentVersion)
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag("WebPageDownloadWorker").get().count { !it.state.isFinished })
    }

    @Test
    fun theSurveyServiceGoesToTheServerSelectedAtItsLookup() {
        val server = SurveyServer(Path.of("stubs/server/data"), folder.root.toPath(), 0).apply { start() }
        try {
            val di = DI.global.direct
            val added = Server(server.url()).also { di.instance<IDataContext>().serverDao.saveServer(it) }
            di.instance<DatabaseSettingsManager>().setServerUrlId(added.id!!)

            val reply = di.instance<SurveyStudioService>().getProjects("no-session").execute().body()!!
            assertEquals(3, reply.errorCode)
        } finally {
            server.stop()
        }
    }
}
