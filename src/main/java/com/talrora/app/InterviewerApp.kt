package com.talrora.app

import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.util.Log
import androidx.work.Configuration
import app.logging.HtmlFileLogger
import app.migrations.ClearInstallationIdMigration
import app.migrations.DisableSystemCameraMigration
import app.migrations.ExportProjectDataMigration
import app.migrations.MigrateSharedPreferencesMigration
import app.migrations.MigrationManager
import app.migrations.ReapplySettingsMigration
import app.notifications.NotificationChannels
import app.survey.api.ApiServiceFactory
import app.survey.api.NominatimService
import com.talrora.app.jobs.WebPageDownloadWorker
import com.talrora.app.model.getFullUrl
import com.talrora.dal.database.DataContext
import com.talrora.dal.database.IDataContext
import com.talrora.dal.entities.Server
import org.kodein.di.DI
import org.kodein.di.bindInstance
import org.kodein.di.bindProvider
import org.kodein.di.bindSingleton
import org.kodein.di.conf.global
import org.kodein.di.instance
import protection.ProtectionConfig
import settings.DatabaseSettingsManager
import settings.ISettingsManager
import settings.SettingsManager
import survey.table.DataCleaner
import timber.log.Timber

/**
 * The application: fills the global DI container that every `DI.global.instance()` reads, before
 * anything is looked up, then sets up logs and notification channels, applies the code migrations
 * and schedules the housekeeping. WorkManager starts on demand with [getWorkManagerConfiguration].
 */
class InterviewerApp : Application(), Configuration.Provider {

    override fun onCreate() {
        super.onCreate()

        DI.global.addConfig {
            bindInstance<Context> { applicationContext }
            bindInstance<Resources> { resources }
            bindSingleton<ISettingsManager> { SettingsManager(instance()) }
            bindSingleton { DatabaseSettingsManager(instance()) }
            bindSingleton { ProtectionConfig(instance(), getString(R.string.ntp_server)) }
            // One database per process
            bindSingleton<IDataContext> {
                DataContext(instance(), instance(), DATABASE_FILE_NAME, getString(R.string.default_server_url))
            }
            // Built for the server selected now, so that a change of server takes effect at the next lookup
            bindProvider {
                ApiServiceFactory.createSurveyStudioService(Server.getFullUrl(instance<ISettingsManager>().getServerAddress()!!))
            }
            bindSingleton<NominatimService> { ApiServiceFactory.createNominatimService(getString(R.string.geocoder_base_url)) }
        }

        Timber.plant(Timber.DebugTree())
        Timber.plant(HtmlFileLogger(this, Log.INFO))

        NotificationChannels.createNotificationChannels(this)

        MigrationManager().apply {
            registerMigration(ExportProjectDataMigration())
            registerMigration(ReapplySettingsMigration())
            registerMigration(ClearInstallationIdMigration())
            registerMigration(DisableSystemCameraMigration())
            registerMigration(MigrateSharedPreferencesMigration())
        }.applyMigrations(this)

        DataCleaner.deleteOldInterviews(resources.getInteger(R.integer.days_to_store_sent_interviews))
        DataCleaner.deleteOldLogFiles(resources.getInteger(R.integer.days_to_store_log_files))
        WebPageDownloadWorker.enqueueDownload(this, getString(R.string.help_page_url), HELP_PAGE_DIR)
    }

    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    companion object {
        private const val DATABASE_FILE_NAME = "interviews.db"

        /** Where the help screen (WebViewActivity) finds the offline copy of its page */
        private const val HELP_PAGE_DIR = "kb1009"
    }
}
