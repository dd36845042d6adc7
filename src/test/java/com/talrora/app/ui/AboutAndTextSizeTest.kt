package com.talrora.app.ui

import android.content.Intent
import android.net.Uri
import android.widget.SeekBar
import android.widget.TextView
import com.talrora.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import settings.ISettingsManager
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AboutAndTextSizeTest {

    @Test
    fun aboutShowsVersionAndThisYearsCopyrightAndLeadsToFeedbackAndPrivacy() {
        val activity = Robolectric.buildActivity(AboutAppActivity::class.java).setup().get()

        assertTrue(activity.findViewById<TextView>(R.id.textViewVersion).text.contains("2022.12.20-00"))
        val year = Calendar.getInstance().get(Calendar.YEAR).toString()
        assertTrue(activity.findViewById<TextView>(R.id.textViewCopyright).text.contains(year))

        activity.findViewById<TextView>(R.id.buttonFeedback).performClick()
        assertEquals(FeedbackActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<TextView>(R.id.buttonConfidentiality).performClick()
        val privacy = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, privacy.action)
        assertEquals(Uri.parse("https://vendor.example/confidentiality"), privacy.data)
    }

    @Test
    fun eachSeekBarStepStoresItsSizeAndTheScreenReopensOnIt() {
        val settings = DI.global.direct.instance<ISettingsManager>()
        val first = Robolectric.buildActivity(ChooseTextSizeActivity::class.java).setup().get()
        val seekBar = first.findViewById<SeekBar>(R.id.textSizeSeekBar)
        assertEquals(1, seekBar.progress) // the default 16 is M

        seekBar.progress = 3
        assertEquals(20, settings.textSize)
        seekBar.progress = 0
        assertEquals(14, settings.textSize)

        val reopened = Robolectric.buildActivity(ChooseTextSizeActivity::class.java).setup().get()
        assertEquals(0, reopened.findViewById<SeekBar>(R.id.textSizeSeekBar).progress)
        assertEquals("90%", reopened.findViewById<TextView>(R.id.textSizeTitle).text.toString())
        assertEquals(14f * reopened.resources.displayMetrics.scaledDensity,
            reopened.findViewById<TextView>(R.id.textSizeSample).textSize, 0.01f)
    }
}
