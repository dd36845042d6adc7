/*
 * Records activity and fragment lifecycle callbacks as timestamped breadcrumbs in the Crashlytics
 * log. Each extension builds an "Activity|Fragment <class> <callback>()" line and hands it to
 * writeLog, which adds the time; no state is kept between calls.
 */
package app.logging

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object LifecycleLogger {

    /**
     * A new formatter is made on each call, so no SimpleDateFormat instance is shared between
     * threads; Locale.US keeps the digits the same on every device.
     */
    fun writeLog(message: String) {
        val dateFormatter = SimpleDateFormat("dd.MM.yy HH:mm:ss", Locale.US)
        FirebaseCrashlytics.getInstance().log("${dateFormatter.format(Date())}: $message")
    }

    /**
     * javaClass is the receiver's runtime class, so a subclass logs its own simple name; these
     * member extensions need LifecycleLogger in scope, for example through an import.
     */
    fun AppCompatActivity.logActivityCreated() {
        writeLog("Activity ${javaClass.simpleName} onCreate()")
    }

    fun Fragment.logFragmentCreated() {
        writeLog("Fragment ${javaClass.simpleName} onCreate()")
    }

    fun Fragment.logFragmentViewCreated() {
        writeLog("Fragment ${javaClass.simpleName} onCreateView()")
    }

    fun AppCompatActivity.logActivityDestroyed() {
        writeLog("Activity ${javaClass.simpleName} onDestroy()")
    }

    fun Fragment.logFragmentDestroyed() {
        writeLog("Fragment ${javaClass.simpleName} onDestroy()")
    }

    fun Fragment.logFragmentViewDestroyed() {
        writeLog("Fragment ${javaClass.simpleName} onDestroyView()")
    }

    fun AppCompatActivity.logActivityPaused() {
        writeLog("Activity ${javaClass.simpleName} onPause()")
    }

    fun Fragment.logFragmentPaused() {
        writeLog("Fragment ${javaClass.simpleName} onPause()")
    }

    fun AppCompatActivity.logActivityResumed() {
        writeLog("Activity ${javaClass.simpleName} onResume()")
    }

    fun Fragment.logFragmentResumed() {
        writeLog("Fragment ${javaClass.simpleName} onResume()")
    }
}
