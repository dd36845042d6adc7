package com.talrora.app.widgets

import android.content.ClipDescription
import android.content.Context
import android.util.AttributeSet
import android.view.DragEvent
import androidx.appcompat.widget.AppCompatTextView

/**
 * [android.widget.TextView], в который нельзя вставлять текст на drag&drop
 *
 * Prevents copy text on drag&drop
 */
class IgnoreDragTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {

    /**
     * At drag start, plain text is rejected. Returning false there means this view gets no
     * further events for that drag. Other drags and actions use the default handling.
     */
    override fun onDragEvent(event: DragEvent?): Boolean {
        return if (event?.action == DragEvent.ACTION_DRAG_STARTED &&
            event.clipDescription?.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) == true
        ) {
            false
        } else {
            super.onDragEvent(event)
        }
    }

}
