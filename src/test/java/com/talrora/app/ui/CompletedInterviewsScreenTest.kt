package com.talrora.app.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import app.databinding.SurveyListBinding
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel.StandInServer
import app.viewmodel.awaitValue
import com.talrora.common.enums.InterviewResult
import com.talrora.dal.database.IDataContext
import com.talrora.dal.entities.Interview
import com.talrora.dal.entities.Project
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.conf.global
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.siisltd.surveystudio.R

/** The completed interviews screen, opened from the project screen's menu. */
@RunWith(RobolectricTestRunner::class)
class CompletedInterviewsScreenTest {
    @get:Rule
    val standIn = StandInServer()

    private val context = RuntimeEnvironment.getApplication()
    private val data get() = DI.global.direct.instance<IDataContext>()

    private fun completed(project: Project, uploaded: Boolean, uploadFailed: Boolean = false) = Interview().apply {
        json = """{"questions":[{"number":2,"type":4,"display_text":"Do you drink tea?","answers":[{"code":1,"answer_text":"Yes","is_checked":true}]}]}"""
        projectId = project.id
        result = InterviewResult.Completed
        isUploaded = uploaded
        if (uploadFailed) lastUploadAttemptResult = 500
        data.interviewDao.save(this)
    }

    /** The screen as the project screen's menu item opens it. */
    private fun openCompleted(project: Project): ProjectCompletedInterviewsActivity {
        val details = Robolectric.buildActivity(
            ProjectDetailsActivity::class.java,
            Intent(context, ProjectDetailsActivity::class.java).putExtra("com.talrora.app.Project", project)
        ).setup().get()
        shadowOf(details).clickMenuItem(R.id.menuCompletedInterviews)
        val intent = shadowOf(details).nextStartedActivity
        return Robolectric.buildActivity(ProjectCompletedInterviewsActivity::class.java, intent).setup().get()
    }

    private fun RecyclerView.firstRow() = awaitValue { findViewHolderForAdapterPosition(0)?.itemView }

    @Test
    fun listsNotUploadedAndUploadedInGroupsThatCollapseAndOpensOneReadOnly() {
        val project = standIn.downloadedProject()
        val pending = completed(project, uploaded = false)
        completed(project, uploaded = true)
        completed(project, uploaded = true)
        val activity = openCompleted(project)
        val screen = DataBindingUtil.getBinding<SurveyListBinding>(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
        val notUploaded = screen.recyclerViewNotUploadedInterviews
        val uploaded = screen.recyclerViewUploadedInterviews
        notUploaded.firstRow()

        // counts in the group headers; the uploaded group starts collapsed
        assertEquals("1", screen.notUploadedCountTextView.text.toString())
        assertEquals("2", awaitValue { screen.uploadedCountTextView.text.toString().takeIf { it == "2" } })
        assertEquals(View.VISIBLE, notUploaded.visibility)
        assertEquals(View.GONE, uploaded.visibility)

        screen.bottomLayout.performClick()
        screen.notUploadedHeader.performClick()
        awaitValue { uploaded.takeIf { it.visibility == View.VISIBLE } }
        assertEquals(View.GONE, notUploaded.visibility)
        uploaded.firstRow()

        screen.notUploadedHeader.performClick()
        notUploaded.firstRow().performClick()
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(InterviewActivity::class.java.name, viewer.component!!.className)
        assertEquals(pending.id, viewer.getStringExtra("com.talrora.app.Interview"))
    }

    @Test
    fun aFailedUploadOfTheProjectShowsTheWarningWhichOpensTheUploadErrors() {
        val project = standIn.downloadedProject()
        completed(project, uploaded = false, uploadFailed = true)
        val activity = openCompleted(project)
        val warning = awaitValue { activity.findViewById<Toolbar>(R.id.includeToolbar).menu.findItem(R.id.menuWarning).takeIf { it.isVisible } }

        shadowOf(activity).clickMenuItem(warning.itemId)
        val errors = Robolectric.buildActivity(UploadFailedActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val row = errors.findViewById<RecyclerView>(R.id.failedProjectsRecycler).firstRow() as ViewGroup
        assertEquals(listOf("Tea habits", context.getString(R.string.project_details_interviews) + " 1"),
            (0..1).map { (row.getChildAt(it) as TextView).text.toString() })
    }
}
