package com.talrora.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import java.io.File
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app in its host, Robolectric, as a device does: the manifest's application, then its
 * launcher activity, then each activity that the previous one started and finished for, until a
 * screen stays. That first screen is written as a PNG. Not a test: run it with main (see README).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Launcher {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity
        do {
            val activityClass = Class.forName(intent!!.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(activityClass, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            intent = shadowOf(activity).nextStartedActivity
        } while (activity.isFinishing && intent?.component != null)
        println("First screen: ${activity.javaClass.name}")

        val screenshot = File(System.getProperty(SCREENSHOT_PROPERTY, "target/first-screen.png"))
        draw(activity.window.decorView).compress(Bitmap.CompressFormat.PNG, 100, screenshot.outputStream())
        println("Screenshot: ${screenshot.absolutePath}")
    }

    private fun draw(view: View): Bitmap {
        val metrics = view.resources.displayMetrics
        view.measure(
            View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        return Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
            .also { view.draw(Canvas(it)) }
    }

    companion object {
        private const val SCREENSHOT_PROPERTY = "launcher.screenshot"

        /** Starts the app; the first argument names the screenshot file. */
        @JvmStatic
        fun main(args: Array<String>) {
            args.firstOrNull()?.let { System.setProperty(SCREENSHOT_PROPERTY, it) }
            val result = JUnitCore.runClasses(Launcher::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
