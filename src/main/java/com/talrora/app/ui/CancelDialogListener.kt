/*
 * Cancels the dialog whose button was clicked, which also runs any cancel listener.
 */
package com.talrora.app.ui

import android.content.DialogInterface

internal class CancelDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.cancel()
    }
}
