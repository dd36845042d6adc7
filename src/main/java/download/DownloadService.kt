package download

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleService
import com.talrora.dal.database.IDataContext
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance

/**
 * Keeps the app's process running while projects download in the background: it stays started
 * as long as a project is queued or downloading (ProjectSummary.state 1 or 2) and then stops
 * itself. The downloads themselves are DownloadProjectWorker's.
 */
class DownloadService : LifecycleService() {

    private val dataContext: IDataContext by DI.global.instance()

    override fun onCreate() {
        super.onCreate()
        dataContext.projectSummaryDao.observeAll().observe(this) { summaries ->
            if (summaries.none { it.state != 0.toByte() }) {
                stopSelf()
            }
        }
    }

    companion object {
        /**
         * Throws IllegalStateException when the app may not start a service (in the background
         * on Android 8 and later).
         */
        fun start(context: Context) {
            context.startService(Intent(context, DownloadService::class.java))
        }
    }
}
