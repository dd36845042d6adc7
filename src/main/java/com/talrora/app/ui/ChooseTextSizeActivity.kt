/*
 * Lets the user pick a text size from the TextSize enum with a seek bar. Each bar position is an
 * enum index. onCreate moves the bar to the entry whose size equals the stored value and shows
 * that entry's title and a sample. The listener does the same on every move and saves the new size
 * through the settings manager.
 */
package com.talrora.app.ui

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.SeekBar
import com.talrora.common.enums.TextSize
import app.databinding.ChooseTextSizeBinding
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import ru.siisltd.surveystudio.R
import settings.ISettingsManager

class ChooseTextSizeActivity : BaseToolbarActivity() {

    private val settingsManager: ISettingsManager by DI.global.instance()

    companion object {

        private class TextSizeSeekBarListener(private val binding: ChooseTextSizeBinding, private val activity: ChooseTextSizeActivity) : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The bar's max is the last enum index, so progress always maps to an entry; with
                // four entries, for example, max is 3 and progress runs from 0 to 3.
                val textSize = TextSize.values()[progress]
                binding.textSizeTitle.setText(textSize.title)
                binding.textSizeSample.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.size.toFloat())
                // Saves on every progress change rather than waiting for the touch to end.
                activity.settingsManager.setTextSize(textSize.size)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val layoutBinding = ChooseTextSizeBinding.inflate(layoutInflater)
        setContentView(layoutBinding.root)

        setupToolbarFromBinding(layoutBinding.include, R.string.settings_general_text_size)

        layoutBinding.include.backButton.setOnClickListener { onBackClicked(it) }

        layoutBinding.textSizeSeekBar.max = TextSize.values().size - 1
        val currentTextSizeValue = settingsManager.getTextSize()
        // If no entry matches the stored size, the bar stays at 0, and the title and sample keep
        // their layout defaults.
        for (i in TextSize.values().indices) {
            val textSize = TextSize.values()[i]
            if (currentTextSizeValue == textSize.size) {
                layoutBinding.textSizeSeekBar.progress = i
                layoutBinding.textSizeTitle.setText(textSize.title)
                layoutBinding.textSizeSample.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.size.toFloat())
                break
            }
        }

        // Attached after the initial progress is set, so restoring the stored value doesn't save
        // it again.
        layoutBinding.textSizeSeekBar.setOnSeekBarChangeListener(TextSizeSeekBarListener(layoutBinding, this))
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }
}
