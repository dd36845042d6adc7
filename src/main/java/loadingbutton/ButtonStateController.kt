/*
 * Drives a ProgressButton through its loading states. The button's draw pass, clicks, and the
 * start and finish calls each read the current ButtonState, then either start an animation on the
 * button or move to the next state. Before the first draw, startProgress only records
 * WAITING_PROGRESS; the next draw then saves the button's initial look and starts the morph.
 */
package loadingbutton

import android.graphics.Canvas
import android.os.Handler
import br.com.simplepass.loadingbutton.customViews.ProgressButton
import loadingbutton.ButtonState.*

internal class ButtonStateController(
    private val button: ProgressButton
) {
    var state: ButtonState = BEFORE_DRAW
        private set

    fun onClick() {
        state = when (state) {
            MORPHING -> STOPPED
            SUCCESS -> {
                // The reveal runs 50 ms later through a Handler on the current thread's looper,
                // while the state becomes DONE at once.
                Handler().postDelayed(
                    {button.startRevealAnimation()},
                    50
                )
                DONE
            }
            else -> PROGRESS
        }
    }

    fun reset() {
        button.isClickable = true
        button.recoverInitialState()
        state = IDLE
    }

    fun startMorph() {
        button.isClickable = false
        state = MORPHING
    }

    fun prepareMorph() {
        button.run {
            hideInitialState()
            isClickable = false
            setCompoundDrawables(null, null, null, null)
        }
        state = MORPHING
    }

    fun draw(canvas: Canvas) {
        when (state) {
            // BEFORE_DRAW and ERROR capture the button's current look as the initial state that
            // reset later restores.
            BEFORE_DRAW,
            ERROR -> {
                state = IDLE
                button.saveInitialState()
            }
            WAITING_PROGRESS,
            PROGRESS -> button.run {
                saveInitialState()
                startMorphAnimation()
            }
            MORPHING -> button.drawProgress(canvas)
            SUCCESS -> button.drawDoneAnimation(canvas)
            else -> return
        }
    }

    fun finish() {
        when (state) {
            IDLE -> button.run {
                stopMorphAnimation()
                startMorphRevertAnimation()
            }
            SUCCESS -> button.run {
                stopProgressAnimation()
                startMorphRevertAnimation()
            }
            ERROR,
            PROGRESS,
            DONE -> button.startMorphRevertAnimation()
            else ->
                return
        }
    }

    // In any state other than IDLE or BEFORE_DRAW, this call does nothing.
    fun startProgress() {
        when (state) {
            IDLE -> button.startMorphAnimation()
            BEFORE_DRAW -> state = WAITING_PROGRESS
            else -> return
        }
    }

    // STOPPED, DONE, SUCCESS, IDLE and ERROR all count as not in progress.
    fun isInProgress() =
        state == PROGRESS ||
                state == MORPHING ||
                state == WAITING_PROGRESS
}
