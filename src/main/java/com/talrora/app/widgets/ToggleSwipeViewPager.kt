package com.talrora.app.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * Setting swipeEnabled to true will make the ViewPager act as a normal one.
 * Setting it to false will cause it to behave as if it was disabled.
 */
class ToggleSwipeViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
    var swipeEnabled = true

    /**
     * When disabled, the pager neither intercepts nor handles touches, so swipes never change
     * pages. Children still receive their touches.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?) : Boolean {
        return if (swipeEnabled) {
            super.onInterceptTouchEvent(ev)
        } else {
            false
        }
    }

    /**
     * Suppressed because performClick is never called here.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?) : Boolean {
        return if (swipeEnabled) {
            super.onTouchEvent(ev)
        } else {
            false
        }
    }
}
