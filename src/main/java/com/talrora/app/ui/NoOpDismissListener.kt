/*
 * Dialog click listener that ignores the click, leaving dismissal to the dialog.
 */
package com.talrora.app.ui

import android.content.DialogInterface

/**
 * Dummy listener
 */
object NoOpDismissListener: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
    }
}
