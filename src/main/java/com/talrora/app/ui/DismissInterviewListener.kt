/*
 * Handles the confirmed discard of a running interview. It logs the choice and stops the interview
 * service with an explicit intent, while the projects screen stays open.
 */
package com.talrora.app.ui

import android.content.DialogInterface
import android.content.Intent
import com.talrora.app.surveylogic.InterviewService
import app.logging.Logger

internal class DismissInterviewListener(private val activity: ProjectsActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        Logger.info("User decided to dismiss ongoing interview. Shutting service down.")
        activity.stopService(Intent(activity, InterviewService::class.java))
    }
}
