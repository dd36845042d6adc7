package app.logging

import android.content.Context
import android.text.TextUtils
import android.util.Log
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Логгер для записи журнала в HTML-файл для каждого дня.
 */
class HtmlFileLogger(
    context: Context,
    private val logLevel: Int
) : Logger.Sink() {

    /**
     * Each lock guards its own SimpleDateFormat, since one instance must not be used by two
     * threads at once; writeLock also keeps the day's file creation and each append whole.
     */
    private val writeLock = Any()
    private val dateLock = Any()
    private val dateTimeFormat = SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault())
    private val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
    private val logDirectory = File(context.filesDir, "logs")

    /**
     * The file name comes from the current date in the default time zone, so logging switches to a
     * new file at local midnight.
     */
    private fun getLogFile(): File {
        val fileName = String.format("application_log_%1\$s.html", synchronized(dateLock) {
            dateFormat.format(Date())
        })

        val file = File(logDirectory, fileName)
        val parent = file.parentFile
        if (parent != null && !parent.exists()) {
            parent.mkdir()
        }
        // A new day's file starts with a UTF-8 meta tag so browsers decode the appended entries
        // correctly.
        if (!file.exists()) {
            file.createNewFile()
            FileWriter(file, true).use { fWriter ->
                BufferedWriter(fWriter).use { bw ->
                    bw.write("<meta charset=\"UTF-8\">")
                }
            }
        }
        return file
    }

    override fun log(level: Int, tag: String?, message: String, throwable: Throwable?) {
        // Log constants rise with severity, so a logLevel of Log.WARN drops DEBUG and INFO but
        // keeps WARN and ERROR.
        if (level < logLevel) return
        val (dateTime, color) = synchronized(writeLock) {
            val time = dateTimeFormat.format(Date())

            val c = when (level) {
                Log.DEBUG -> "#87cefa"
                Log.WARN -> "#f3db0b"
                Log.ERROR -> "#ff3300"
                else -> "#87cefa"
            }

            Pair(time, c)
        }

        synchronized(writeLock) {
            val logFile = getLogFile()
            // Each entry opens the file in append mode and closes it before returning.
            FileWriter(logFile, true).use { fWriter ->
                BufferedWriter(fWriter).use { bw ->
                    // The message is escaped so it cannot inject markup into the HTML log
                    val log =
                        "<div><strong style=\"background:$color;\">$dateTime:</strong> ${TextUtils.htmlEncode(message)}</div>"
                    bw.write(log)
                }
            }
        }
    }

}
