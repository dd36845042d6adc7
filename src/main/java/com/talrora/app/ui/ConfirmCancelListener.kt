/*
 * Ignores the click; the dialog closes on its own after the button is pressed.
 */
package com.talrora.app.ui

import android.content.DialogInterface

internal class ConfirmCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {}
}
