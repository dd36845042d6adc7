package app.ui.dialogs

import android.app.AlertDialog

/**
 * A member with the same signature wins over an extension, so this calls the builder's own method.
 * The returned builder is dropped.
 */
fun AlertDialog.Builder.setMessage(message: CharSequence?) {
    setMessage(message)
}

fun AlertDialog.Builder.setMessageRes(messageRes: Int) {
    setMessage(messageRes)
}

fun AlertDialog.Builder.setTitle(title: CharSequence?) {
    setTitle(title)
}

fun AlertDialog.Builder.setTitleRes(titleRes: Int) {
    setTitle(titleRes)
}
