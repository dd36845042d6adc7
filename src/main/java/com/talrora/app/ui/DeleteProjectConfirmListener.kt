/*
 * Handles the last step of the two-step project delete confirmation. It logs the approval and asks
 * the activity's view model to delete the summary in the pair's second element.
 */
package com.talrora.app.ui

import android.content.DialogInterface
import com.talrora.dal.entities.ProjectSummary
import app.logging.Logger

internal class DeleteProjectConfirmListener(private val activity: ProjectsActivity,
                                            private val pair: Pair<String, ProjectSummary>) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        Logger.info("Second confirmation OK.")
        activity.viewModel.deleteProject(pair.second)
    }
}
