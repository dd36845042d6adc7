/*
 * Stops the given views from saving or restoring their own view state.
 */
package survey.table

import android.view.View

object SaveStateDisabler {
    fun disableSaveState(vararg views: View) {
        for (view in views) {
            view.isSaveFromParentEnabled = false
            view.isSaveEnabled = false
        }
    }
}
