/*
 * Helpers that resize views and tear down animators.
 */
package viewext

import android.animation.Animator
import android.view.View
import android.view.ViewGroup

internal fun View.setHeight(height: Int) {
    layoutParams.height = height
    // Reassigning the same params object makes the view apply the changed size.
    layoutParams = layoutParams
}

internal fun View.setWidth(width: Int) {
    layoutParams.width = width
    layoutParams = layoutParams
}

internal fun Animator.dispose() {
    end()
    // Listeners are removed after end(), so cancel() notifies none of them.
    removeAllListeners()
    cancel()
}
