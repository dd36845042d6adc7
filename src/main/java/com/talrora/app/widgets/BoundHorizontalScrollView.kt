/*
 * A horizontal scroll view that keeps a set of other horizontal scroll views at its own horizontal
 * offset. Views join through addScrollView, where duplicates are ignored, and leave through
 * removeScrollView.
 */
package com.talrora.app.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

class BoundHorizontalScrollView(context: Context, attrs: AttributeSet)
    : HorizontalScrollView(context, attrs) {

    private val scrollViews = ArrayList<HorizontalScrollView>()

    fun addScrollView(scrollView: HorizontalScrollView) {
        if (!scrollViews.contains(scrollView))
            scrollViews.add(scrollView)
    }

    fun removeScrollView(scrollView: HorizontalScrollView) {
        if (scrollViews.contains(scrollView))
            scrollViews.remove(scrollView)
    }

    override fun onScrollChanged(newScrollX: Int, newScrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        scrollViews.forEach {
            // Followers get the new x but always y 0, whatever vertical offset they had before.
            it.scrollTo(newScrollX, 0)
        }
    }


}
