/*
 * Shows the end-of-interview screen: a finished or postponed title, an optional HTML finish
 * message, warnings, and a list dumping the interview's answers. The interview is loaded lazily by
 * the unique key in the intent extra. That same cached instance is read in onCreate and onDestroy,
 * so the test flag set on it in onCreate later decides deletion. Tapping an image in the dump
 * opens a full-screen zoom view, which a tap or the back key hides before back can leave. A test
 * interview is deleted after the activity is destroyed, unless it is only being recreated for a
 * configuration change.
 */
package com.talrora.app.ui

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.talrora.dal.database.IDataContext
import com.talrora.dal.entities.Interview
import app.databinding.ActivityFinishSurveyBinding
import survey.table.ImageUtils
import app.logging.Logger
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import elrotro.QuestionDumpAdapter
import ru.siisltd.surveystudio.R

class FinishSurveyActivity : BaseToolbarActivity() {
    // ================================================================================================================
    // Fields
    // ================================================================================================================

    private val mDataContext: IDataContext by DI.global.instance()

    /**
     * Null when the key extra is missing or no interview has that key; evaluated once, on first
     * access in onCreate.
     */
    private val interview: Interview? by lazy {
        intent.getStringExtra("com.talrora.app.Interview")?.let { mDataContext.interviewDao.getByUniqueKey(it) }
    }

    private lateinit var binding: ActivityFinishSurveyBinding

    // ================================================================================================================
    // Private methods
    // ================================================================================================================

    private fun onCloseClick(@Suppress("UNUSED_PARAMETER") view: View) {
        finish()
    }

    private fun onZoomCloseClick(view: View) {
        view.visibility = View.GONE
    }

    /**
     * Only called from onDestroy after checking that interview is non-null and marked testing, so
     * the non-null assertion holds there.
     */
    private fun deleteTestInterview() {
        mDataContext.interviewDao.delete(interview!!)
    }

    // ================================================================================================================
    // Activity
    // ================================================================================================================

    override fun onBackPressed() {
        // Back first closes an open zoom image; only when the zoom view is not visible does the
        // activity handle back normally.
        if (binding.imageViewZoom.visibility == View.VISIBLE) {
            binding.imageViewZoom.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityFinishSurveyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The interview may have been deleted
        if (interview == null) {
            binding.textViewWarning.visibility = View.VISIBLE
            binding.textViewWarning.setText(R.string.finish_survey_deleted_warn)
            binding.textViewWarning.setTypeface(null, Typeface.BOLD)
            binding.textViewWarning.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
        }

        // Set title
        if (interview?.isSuspended == true) {
            setupToolbarFromBinding(binding.include, R.string.finish_survey_survey_postponed)

            // In case there are any attached images or signatures, we have to inform
            //  the user, that they will not be delivered yet
            val hasAttachments = interview?.questions?.any { it.selectedImages.isNotEmpty() || !it.signatureFileName.isNullOrBlank() } ?: false
            // True if any question has at least one selected image or a non-blank signature file
            // name; for example, a single question with an empty image list and signature
            // "sig.png" is enough. A null questions list gives false.
            if (hasAttachments) {
                binding.textViewWarning.visibility = View.VISIBLE
                binding.textViewWarning.setText(R.string.finish_survey_survey_postponed_attachments_warn)
            }
        } else {
            // Also reached when the interview is null, so the deleted warning appears under the
            // finished title.
            setupToolbarFromBinding(binding.include, R.string.finish_survey_survey_finished)
        }

        // In case of the finish interview form we must hide back button
        binding.include.backButton.visibility = View.GONE

        val finishMessage = intent.getStringExtra("com.talrora.app.FinishMessage")
        if (!finishMessage.isNullOrBlank()) {
            binding.finishMessageTextView.setHtml(finishMessage)
        }

        // Setup buttons listeners
        binding.finishButton.setOnClickListener { view ->
            onCloseClick(view)
        }

        binding.imageViewZoom.setOnClickListener { view ->
            onZoomCloseClick(view)
        }

        // Questions dump
        interview?.let {
            // The flag comes only from the intent, defaulting to false, and is stored on the
            // cached entity that onDestroy reads.
            it.isTesting = intent.getBooleanExtra("com.talrora.app.TestMode", false)

            val linearLayoutManager = LinearLayoutManager(this)
            val dividerItemDecoration = DividerItemDecoration(this, linearLayoutManager.orientation)

            binding.dumpRecyclerView.layoutManager = linearLayoutManager
            binding.dumpRecyclerView.addItemDecoration(dividerItemDecoration)
            binding.dumpRecyclerView.adapter = QuestionDumpAdapter(it) { uri ->
                ImageUtils.loadImage(binding.imageViewZoom, uri)
                binding.imageViewZoom.visibility = View.VISIBLE
            }

            // This runs after the postponed-attachments warning, so for a test interview this text
            // replaces it.
            if (it.isTesting) {
                binding.textViewWarning.visibility = View.VISIBLE
                binding.textViewWarning.setText(R.string.finish_survey_deleted_test)
            }
        }
    }

    override fun onDestroy() {
        // A rotation or other configuration change also destroys the activity, but the interview
        // must still exist for the recreated instance.
        if (interview?.isTesting == true && !isChangingConfigurations) {
            Logger.info("Deleting test interview...")
            // Posting to the main looper runs the deletion only after onDestroy, including
            // super.onDestroy, has returned.
            Handler(mainLooper).post { deleteTestInterview() }
        }
        super.onDestroy()
    }
}
