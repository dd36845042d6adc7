/*
 * Background cleanup of uploaded interviews and log files, each run as a fire-and-forget coroutine
 * on the IO dispatcher. Each call returns immediately. The database context or Android context
 * comes from the global DI container inside the coroutine.
 */
package survey.table

import android.content.Context
import com.talrora.dal.database.IDataContext
import java.io.File
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import timber.log.Timber

object DataCleaner {
    fun deleteOldInterviews(daysToStore: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            Timber.i("Checking for old interviews to delete...")

            val dataContext: IDataContext by DI.global.instance()

            val interviews = dataContext.interviewDao.getAllByUploadState(true)
            // Cutoff in epoch seconds, the unit endTime is compared in: daysToStore 30 subtracts
            // 30 × 86400 = 2,592,000 s from now.
            val neededTime = System.currentTimeMillis() / 1000 - daysToStore * 24 * 60 * 60

            interviews.forEach {
                // Interviews whose project is missing are skipped, not deleted.
                val project = dataContext.projectDao.getById(it.projectId) ?: return@forEach

                // Kept only when still newer than the cutoff and its project does not ask for
                // immediate deletion of sent interviews; being old or having that flag set leads
                // on to deletion.
                if (it.endTime >= neededTime && !project.immediatelyDeleteSentInterviews) {
                    return@forEach
                }

                // Only uploaded interviews are deleted, whatever the age check decided.
                if (!it.isUploaded) {
                    return@forEach
                }

                Timber.w("Deleting too old interview ${it.id}")

                dataContext.interviewDao.delete(it)
            }
        }
    }

    fun deleteOldLogFiles(daysToStore: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            Timber.i("Checking for old log files to delete...")

            val context: Context by DI.global.instance()

            val logsDirectory = File(context.filesDir, "logs")

            if (!logsDirectory.exists()) {
                return@launch
            }

            // Subtracting calendar days lets Calendar handle month and year boundaries; the cutoff
            // is in milliseconds to match lastModified.
            val calendar = Calendar.getInstance()
            calendar.time = Date()
            calendar.add(Calendar.DAY_OF_MONTH, -daysToStore)

            val olderThan = calendar.timeInMillis

            // The depth-1 walk yields the directory itself plus its direct children; excluding
            // directories leaves only top-level files.
            logsDirectory.walk()
                .maxDepth(1)
                .filter { it.isDirectory.not() && it.exists() && it.lastModified() < olderThan }
                .forEach { it.delete() }
        }
    }
}
