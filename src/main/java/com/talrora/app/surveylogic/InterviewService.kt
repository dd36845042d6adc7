package com.talrora.app.surveylogic

import android.app.ActivityManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Observer
import app.interview.InterviewLogic
import app.notifications.SurveyNotificationBuilder
import com.talrora.dal.database.IDataContext as DataContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.logging.Logger
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import ru.siisltd.surveystudio.R
import kotlin.system.exitProcess

/**
 * Service facilitating interview logic execution.
 *
 * Runs as a bound foreground service and prepares the interview logic in the background.
 */
class InterviewService : Service() {
    /**
     * Logic component instance responsible for managing the whole interview.
     *
     * Used exclusively in the service to control main logic operations.
     *
     * Should be accessed only under lock.
     */
    private var session: InterviewLogic? = null

    /**
     * Mutex guarding access to session component.
     */
    private val mutex = Mutex()

    /**
     * Starts the service in the foreground with a "preparing" notification.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.log("Performing service start.")

        val text = getString(R.string.notification_text_preparing)

        // Notification id 1 is shared with notificationObserver, so progress updates replace this
        // notification instead of adding another.
        startForeground(
            1, // notification id
            SurveyNotificationBuilder.buildSurveyNotification(
                context = this,
                title = getString(R.string.app_name),
                text = text,
            )
        )

        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Binding to service first time.
     *
     * Will create new session if needed.
     *
     * @param intent Service start intent.
     */
    override fun onBind(intent: Intent?): IBinder? {
        // Blocks the binding thread until the session exists; the work runs on IO, and the mutex
        // ensures overlapping binds create only one session.
        return runBlocking {
            Logger.log("Binding service.")
            async(Dispatchers.IO) {
                mutex.withLock {
                    // A later bind reuses the existing session, and the new intent's extras are
                    // ignored.
                    if (this@InterviewService.session != null) {
                        // We already have running session, so no more preparations needed
                        return@async this@InterviewService.session!!
                    }

                    val dataContext: DataContext by DI.global.instance()

                    // The project key extra and a matching project are required; a missing one
                    // throws and the bind fails with no session stored.
                    val uniqueKey = intent!!.getStringExtra("com.talrora.app.ProjectUniqueKey")!!
                    val project = dataContext.projectDao.getByUniqueKey(uniqueKey)!!

                    // Test mode defaults to false; a missing resume extra passes null as the start
                    // mode.
                    val testMode = intent.getBooleanExtra("com.talrora.app.TestMode", false)
                    val interviewToResume = intent.getStringExtra("com.talrora.app.InterviewToResume")

                    val session = InterviewLogic(
                        context = this@InterviewService,
                        project = project,
                        testing = testMode,
                        interviewKey = interviewToResume,
                    )

                    // Subscribing to progress notification updates on the main thread automatically
                    // guarantees that observer updates will be posted on the main thread. That's
                    // completely fine for simplest building of notification, and allows to avoid
                    // strict synchronization requirements.
                    Handler(Looper.getMainLooper()).post {
                        session.progressSubject.observeForever(notificationObserver)
                    }
                    // Stored only after construction succeeds, so a failing constructor leaves
                    // session null and the next bind tries again.
                    this@InterviewService.session = session

                    session
                }
            }.await()
        }
    }

    override fun onRebind(intent: Intent?) {
        Logger.log("Client reconnected to service.")
        super.onRebind(intent)
        // finish() starts the current question's recording again, which onUnbind's refresh()
        // stopped; the session itself goes on.
        session?.finish()
    }

    /**
     * All clients disconnected from the service.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        Logger.log("All clients disconnected from service.")
        session?.refresh()
        // Returning true makes the system call onRebind, not onBind, when clients return.
        return true
    }

    /**
     * Service destroyed, release its resources and terminate the process.
     */
    override fun onDestroy() {
        Logger.log("Destroying service.")
        super.onDestroy()
        session?.releaseResources()
        session?.progressSubject?.removeObserver(notificationObserver)
        // Ends the whole process, dropping every in-memory object; the next start builds a new
        // session.
        exitProcess(0)
    }

    /**
     * General utility functions
     * @suppress
     */
    companion object {
        /**
         * Check whether background survey service is already running or not.
         *
         * Requires a context to access a system service.
         *
         * @param context Context to check system service list.
         *
         * @return `false` if service is not running, `true` otherwise.
         */
        fun isRunning(context: Context): Boolean {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Int.MAX_VALUE puts no limit on the list; a match is by class name only.
            val result = manager.getRunningServices(Int.MAX_VALUE).any { serviceInfo ->
                serviceInfo.service.className == InterviewService::class.java.name
            }
            return result
        }
    }

    /**
     * Notification update observer.
     *
     * Updates default service notification with recent interview result.
     */
    private val notificationObserver: Observer<Pair<String, String>> = Observer {
        // Null progress values are ignored and leave the current notification unchanged.
        it?.let {
            val notification = SurveyNotificationBuilder.buildSurveyNotification(
                context = this,
                title = it.first,
                text = it.second
            )
            // Id 1 matches the foreground notification, which this call replaces.
            NotificationManagerCompat.from(this).notify(1, notification)
        }
    }
}
