/*
 * Stand-in for loading-button-android (br.com.simplepass.loadingbutton.customViews.ProgressButton),
 * written from its callers: the app's copy of the library's state controller
 * (loadingbutton/ButtonStateController.kt) drives a button through these steps.
 */
package br.com.simplepass.loadingbutton.customViews;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A button that morphs into a spinning progress circle and back. */
public interface ProgressButton {
    boolean isClickable();

    void setClickable(boolean clickable);

    void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom);

    /** Remembers the width, text and drawables shown before the morph. */
    void saveInitialState();

    /** Clears the text and drawables for the morph. */
    void hideInitialState();

    /** Shows the remembered width, text and drawables again. */
    void recoverInitialState();

    /** Shrinks the button to a circle. */
    void startMorphAnimation();

    void stopMorphAnimation();

    /** Grows the circle back to the button, then recovers the initial state. */
    void startMorphRevertAnimation();

    /** Draws the spinning arc. */
    void drawProgress(Canvas canvas);

    void stopProgressAnimation();

    /** Draws the filled circle that marks the end of the work. */
    void drawDoneAnimation(Canvas canvas);

    /** Ends the progress and shows the done circle. */
    void startRevealAnimation();
}
