/*
 * A grid RecyclerView that picks its column count again on every measure pass. It prefers a count
 * that divides the measured width into whole pixels.
 */
package com.talrora.widgets.gallerypicker.widget

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class AutoFitRecyclerView : RecyclerView {
  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
  constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
    // onMeasure casts the layout manager to GridLayoutManager, so swapping in another type would
    // throw there.
    layoutManager = GridLayoutManager(context, 1)
  }

  override fun onMeasure(widthSpec: Int, heightSpec: Int) {
    super.onMeasure(widthSpec, heightSpec)
    val orientation = context.resources.configuration.orientation
    // Portrait tries 3 to 6 columns and landscape 4 to 8. The limit is taken without a
    // divisibility test: for width 1001, portrait fails 3, 4 and 5 and stops at 6, while landscape
    // stops at 7.
    var spanCount = if (orientation == Configuration.ORIENTATION_PORTRAIT) 3 else 4
    // Pick a column count that divides the measured width evenly, within the orientation's limit
    while (measuredWidth % spanCount != 0) {
      spanCount++
      if (orientation == Configuration.ORIENTATION_PORTRAIT && spanCount == 6) {
        break
      }
      if (orientation == Configuration.ORIENTATION_LANDSCAPE && spanCount == 8) {
        break
      }
    }
    (layoutManager as GridLayoutManager).spanCount = spanCount
  }
}
