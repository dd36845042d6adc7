package app.migrations

import android.content.Context
import com.talrora.dal.database.IDataContext
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import survey.table.JsonFileReader
import survey.table.SurveyHtmlFormatter
import java.io.File

/**
 * переформатирование data.json всех проектов, кроме проектов со статусом 2
 */
class ExportProjectDataMigration : Migration(1, 2) {

    override fun migrate(applicationContext: Context) {
        val dataContext: IDataContext by DI.global.instance()

        // Projects with status 2 are left untouched.
        val projectUniqueKeys =
            dataContext.projectDao.getAll().filter { it.status != 2 }
                .map { it.uniqueKey }

        for (key in projectUniqueKeys) {
            val dataFile = File(applicationContext.filesDir, "$key/data.json")
            // If readJson returns null, !! throws, which aborts the migration and leaves the
            // stored version at 1.
            val jsonObject = JsonFileReader.readJson(dataFile)!!
            SurveyHtmlFormatter.formatSurvey(jsonObject)
            dataFile.writeText(jsonObject.toString())
        }
    }

}
