package com.talrora.app

import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.util.Log
import app.logging.HtmlFileLogger
import app.notifications.NotificationChannels
import org.kodein.di.DI
import org.kodein.di.bindInstance
import org.kodein.di.conf.global
import timber.log.Timber

/**
 * The application: fills the global DI container that every `DI.global.instance()` reads, before
 * anything is looked up, then sets up notification channels and logs.
 */
class InterviewerApp : Application() {

    override fun onCreate() {
        super.onCreate()

        DI.global.addConfig {
            bindInstance<Context> { applicationContext }
            bindInstance<Resources> { resources }
        }

        Timber.plant(Timber.DebugTree())
        Timber.plant(HtmlFileLogger(this, Log.INFO))

        NotificationChannels.createNotificationChannels(this)
    }
}
