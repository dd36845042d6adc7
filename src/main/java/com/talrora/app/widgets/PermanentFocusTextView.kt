/*
 * A text view that always reports itself focused and passes only focus gains, never losses, to the
 * base class. Focus-dependent TextView behaviour such as marquee scrolling therefore keeps running
 * after focus moves elsewhere.
 */
package com.talrora.app.widgets

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class PermanentFocusTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {

    override fun isFocused(): Boolean {
        return true
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        if (gainFocus) {
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        if (hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus)
        }
    }
}
