package app.ui.dialogs

import android.app.AlertDialog

/**
 * Calls the builder's own setMessage. The returned builder is dropped.
 */
fun AlertDialog.Builder.setMessageText(message: CharSequence?) {
    setMessage(message)
}

fun AlertDialog.Builder.setMessageRes(messageRes: Int): AlertDialog.Builder {
    return setMessage(messageRes)
}

fun AlertDialog.Builder.setTitleText(title: CharSequence?) {
    setTitle(title)
}

fun AlertDialog.Builder.setTitleRes(titleRes: Int) {
    setTitle(titleRes)
}
