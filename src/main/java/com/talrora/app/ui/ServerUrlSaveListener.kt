/*
 * Handles OK in the server URL dialog: the typed text must match Android's domain-name or web-URL
 * pattern, otherwise a Snackbar reports the error and nothing is saved.
 */
package com.talrora.app.ui

import android.content.DialogInterface
import android.util.Patterns
import android.view.View
import android.widget.EditText
import com.google.android.material.snackbar.Snackbar
import com.talrora.dal.entities.Server
import ru.siisltd.surveystudio.R

/**
 * Save server dialog listener
 */
class ServerUrlSaveListener(val text: EditText, private val activity: ServersActivity, private val server: Server?): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val url = text.text.toString()
        if (!(Patterns.DOMAIN_NAME.matcher(url).matches() || Patterns.WEB_URL.matcher(url).matches())) {
            val rootView: View = activity.findViewById(android.R.id.content)
            Snackbar.make(rootView, R.string.servers_url_validation_error, Snackbar.LENGTH_LONG).show()
        } else {
            // A null server means the dialog was for a new entry; otherwise the given server is
            // changed in place and passed to updateServer.
            if (server == null) {
                activity.viewModel.addServer(url)
            } else {
                server!!.url = url
                activity.viewModel.updateServer(server!!)
            }
        }
    }
}
