package com.talrora.app.ui

import android.content.DialogInterface

internal class ResumeSurveyListener(private val activity: ProjectsActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        // Used as No in the discard confirmation: the user keeps the survey and returns to it.
        activity.resumeCurrentSurvey()
    }
}
