/*
 * Declares hooks for each recorder lifecycle stage and for errors, each given a Context.
 */
package audio

import android.content.Context

interface RecorderCallbacks {
    fun onInitialized(context: Context)
    fun onPrepared(context: Context)
    fun onStarted(context: Context)
    fun onStopped(context: Context)
    fun onReleased(context: Context)
    fun onError(context: Context)
}
