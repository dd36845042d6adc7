/*
 * A launch screen that routes the user and finishes without showing content. A "url" extra takes
 * priority and is opened with ACTION_VIEW. Otherwise, if the app is already running under another
 * task root, the screen just closes. Failing both, it opens ProjectsActivity when a user name is
 * stored, or LoginActivity when it is not.
 */
package com.talrora.app.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.logging.Logger
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import settings.ISettingsManager

/**
 * Активити-заставка. В ней просто идет проверка на авторизованность и потом перенаправляет
 * на соответствующую активити
 */
class ApplicationLoadingActivity : BaseToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // если в extras передана ссылка, открываем её
        val extras = intent.extras
        Logger.info("Checking if extras are present.")
        if (extras != null && extras.keySet().any { it == "url" }) {
            Logger.info("Found extras. Launching appropriate activity.")
            val url = extras.getString("url")
            // The link is opened in a new task, and the return that follows skips the login
            // routing entirely.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK })
            finish()
            return
        }

        if (closeIfAlreadyRunning())
            return

        // Resolved from the global DI container the first time it is read, which is the
        // getUserName call on the next line.
        val settingsManager: ISettingsManager by DI.global.instance()
        val userName = settingsManager.getUserName()
        if (userName != null) {
            Logger.info("User is already authorized. Redirecting to ProjectsActivity.")
            startActivity(Intent(this, ProjectsActivity::class.java))
        } else {
            Logger.info("User is not authorized. Redirecting to LoginActivity.")
            startActivity(Intent(this, LoginActivity::class.java))
        }
        finish()
    }

    private fun closeIfAlreadyRunning(): Boolean {
        // True when the launcher re-sends its MAIN intent to an app whose task already has another
        // root. Finishing then returns the user to the screens already open instead of starting
        // the flow again.
        if (!isTaskRoot // activity не root
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER) //intent изначально настроен как root
                && intent.action != null
                && intent.action == Intent.ACTION_MAIN) {
            Logger.info("Application was already running. Closing login activity.")
            finish()
            return true
        }
        return false
    }
}
