/*
 * Asks the user how to handle a PostprocessingResult passed in the intent and returns the choice
 * to the caller as an activity result. Three description texts have their button's name
 * highlighted. The main message is built from the result type and its list of question ids. Each
 * button sets its own R.integer result code, sends the same result back under the
 * PostprocessingAction extra and finishes. Back is ignored, so one of the buttons must be used. A
 * missing result, or one of any other type, closes the screen at once.
 */
package com.talrora.app.ui

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.text.style.TextAppearanceSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.talrora.dal.models.PostprocessingResult
import app.databinding.ActivityCleanupBinding
import ru.siisltd.surveystudio.R

class CleanupActivity : BaseToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityCleanupBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A single empty state set matches every state, so the span text is always white.
        val color = ColorStateList(arrayOf(IntArray(0)), intArrayOf(Color.WHITE))
        // A null family and a size of -1 leave the font and size unchanged, so only the white
        // color is applied.
        val appearance = TextAppearanceSpan(null, Typeface.NORMAL, -1, color, null)
        var spannable: SpannableString
        // "Сохранить без очистки"
        @Suppress("SpellCheckingInspection")
        with(getString(R.string.cleanup_button_save_wo_cleanup_description)) {
            val tag = getString(R.string.cleanup_button_save_wo_cleanup)
            // Both spans cover the first occurrence of the button label in its description; for
            // example, a 9-character label found at index 4 gives the range 4 to 13.
            val start = indexOf(tag)
            val end = start + tag.length
            spannable = SpannableString(this)
            spannable.setSpan(appearance, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val highlightSpan = BackgroundColorSpan(ContextCompat.getColor(this@CleanupActivity, R.color.positiveGreenLight))
            spannable.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        binding.textViewSaveWOCleanupDescription.text = spannable
        // "Сохранить с очисткой"
        with(getString(R.string.cleanup_button_cleanup_description)) {
            val tag = getString(R.string.cleanup_button_cleanup)
            val start = indexOf(tag)
            val end = start + tag.length
            spannable = SpannableString(this)
            spannable.setSpan(appearance, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val highlightSpan = BackgroundColorSpan(ContextCompat.getColor(this@CleanupActivity, R.color.negativeRedLight))
            spannable.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        binding.textViewCleanupDescription.text = spannable
        // "Перезапуск"
        with(getString(R.string.cleanup_button_restart_description)) {
            val tag = getString(R.string.cleanup_button_restart)
            val start = indexOf(tag)
            val end = start + tag.length
            spannable = SpannableString(this)
            // The restart text gets only a background highlight and keeps its normal text color.
            val highlightSpan = BackgroundColorSpan(ContextCompat.getColor(this@CleanupActivity, R.color.indifferentWhiteBorder))
            spannable.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        binding.textViewRestartDescription.text = spannable

        val postprocessingResult: PostprocessingResult? = intent.getParcelableExtra("com.talrora.app.PostprocessingResult")

        val mainMessageTemplate = getString(R.string.cleanup_main_message)
        val questionNumbersInfo =
                when (postprocessingResult?.type) {
                    PostprocessingResult.Type.Cleanup -> getString(R.string.cleanup_unnecessary_questions)
                    PostprocessingResult.Type.Error -> getString(R.string.cleanup_error_occurred).format(postprocessingResult.stopOn)
                    else -> return finish() // Что-то пошло не так => пускай сам разбирается
                }

        // The template takes two format arguments: the type-specific info, and the ids joined as,
        // for example, "Q3, Q7".
        val text = mainMessageTemplate.format(
                questionNumbersInfo,
                postprocessingResult.questionsToDelete.joinToString(", ", transform = { questionId -> "Q$questionId" }))
        binding.textViewMainMessage.setHtml(text)

        val resultIntent = Intent()
        // Every button returns the same result object, so only the result code tells the caller
        // which choice was made.
        resultIntent.putExtra("com.talrora.app.PostprocessingAction", postprocessingResult)

        // сохранить без очистки
        binding.buttonSaveWOCleanup.setOnClickListener { onSaveClicked(resultIntent, it) }
        // применить автоматическую очистку
        binding.buttonCleanup.setOnClickListener { onCleanupClicked(resultIntent, it) }
        // перезапуск
        binding.buttonRestart.setOnClickListener { onRestartClicked(resultIntent, it) }
    }

    /**
     * Consumes the back key without calling super, so the screen can't be left without a choice.
     */
    override fun onBackPressed() {
        // ignore it
    }

    private fun onSaveClicked(resultIntent: Intent, view: View) {
        // The code passed here is the id of an integer resource, not that resource's value.
        setResult(R.integer.cleanup_result_save, resultIntent)
        finish()
    }

    private fun onCleanupClicked(resultIntent: Intent, view: View) {
        setResult(R.integer.cleanup_result_do_cleanup, resultIntent)
        finish()
    }

    private fun onRestartClicked(resultIntent: Intent, view: View) {
        setResult(R.integer.cleanup_result_restart, resultIntent)
        finish()
    }
}
