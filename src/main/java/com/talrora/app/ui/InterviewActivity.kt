/*
 * Shows a read-only dump of one stored interview's answers, looked up by the unique key in the
 * intent extra, with a tap-to-zoom image view. The toolbar back button and the system back key
 * both go through onBackPressed, which first closes an open zoom image before leaving the screen.
 */
package com.talrora.app.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.talrora.dal.database.IDataContext
import app.databinding.ActivityInterviewBinding
import survey.table.ImageUtils
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.instance
import elrotro.QuestionDumpAdapter
import ru.siisltd.surveystudio.R

class InterviewActivity : BaseToolbarActivity(){
    // ================================================================================================================
    // Fields
    // ================================================================================================================

    private lateinit var binding: ActivityInterviewBinding

    // ================================================================================================================
    // Private methods
    // ================================================================================================================

    private fun onBackClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Routed through onBackPressed so that the toolbar button also closes the zoom view before
        // the screen is left.
        onBackPressed()
    }

    private fun onZoomCloseClick(view: View) {
        view.visibility = View.GONE
    }

    // ================================================================================================================
    // Activity
    // ================================================================================================================

    override fun onBackPressed() {
        // Only when no zoomed image is shown does back leave the screen.
        if (binding.imageViewZoom.visibility == View.VISIBLE) {
            binding.imageViewZoom.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityInterviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbarFromBinding(binding.include, R.string.interview_answers_dump)
        binding.include.backButton.setOnClickListener { view ->
            onBackClick(view)
        }

        // Questions dump
        val dataContext: IDataContext by DI.global.instance()
        val uniqueKey = intent.getStringExtra("com.talrora.app.Interview")
        // If the extra is missing or no interview matches, onCreate stops here: the list stays
        // empty, and the zoom view gets no click listener, though nothing can open it.
        val interview = uniqueKey?.let { dataContext.interviewDao.getByUniqueKey(it) } ?: return

        val linearLayoutManager = LinearLayoutManager(this)
        val dividerItemDecoration = DividerItemDecoration(this, linearLayoutManager.orientation)

        binding.dumpRecyclerView.layoutManager = linearLayoutManager
        binding.dumpRecyclerView.addItemDecoration(dividerItemDecoration)
        // The adapter's callback receives an image uri from the dump, loads it into the zoom view
        // and shows that view over the list.
        binding.dumpRecyclerView.adapter = QuestionDumpAdapter(interview) { uri ->
            ImageUtils.loadImage(binding.imageViewZoom, uri)
            binding.imageViewZoom.visibility = View.VISIBLE
        }
        binding.imageViewZoom.setOnClickListener { view ->
            onZoomCloseClick(view)
        }
    }
}
