/*
 * A FrameLayout that reuses the width measure spec for its height, so its height follows its
 * width.
 */
package com.talrora.widgets.gallerypicker.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class SquareFrameLayout : FrameLayout {
  constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

  override fun onMeasure(widthSpec: Int, heightSpec: Int) {
    super.onMeasure(widthSpec, widthSpec)
  }
}
