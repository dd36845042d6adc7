/*
 * Handles the last step of the two-step logout confirmation by logging it and calling the view
 * model's forced logout.
 */
package com.talrora.app.ui

import android.content.DialogInterface
import app.logging.Logger

internal class LogoutConfirmListener(private val activity: ProjectsActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        Logger.info("Second confirmation OK.")
        activity.viewModel.forceLogout()
    }
}
