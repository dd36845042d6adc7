package com.talrora.app

import android.content.Context
import android.content.res.Resources
import com.talrora.dal.database.IDataContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import protection.ProtectionConfig
import settings.DatabaseSettingsManager
import settings.ISettingsManager

@RunWith(RobolectricTestRunner::class)
class InterviewerAppTest {

    @Test
    fun startAnswersEveryInjectedTypeWithTheDefaultServerSelectedAndTheMigrationsApplied() {
        val app = RuntimeEnvironment.getApplication() as InterviewerApp
        val di = DI.global.direct

        assertSame(app, di.instance<Context>())
        assertSame(app.resources, di.instance<Resources>())
        assertSame(di.instance<IDataContext>(), di.instance<IDataContext>())
        di.instance<DatabaseSettingsManager>()
        assertEquals("pool.ntp.org", di.instance<ProtectionConfig>().ntpHost)

        val settings = di.instance<ISettingsManager>()
        assertEquals("http://127.0.0.1:8080", settings.getServerAddress())
        assertEquals(6, settings.currentVersion)
    }
}
