/*
 * Stacks two children found by id, a content view and a toggle button directly below it, both
 * stretched to the padded width. onMeasure caps the content height at maxAllowedContentHeight and
 * decides whether the button shows, and onLayout applies the same cap to place the children.
 * Clicking the button flips expanded through setExpanded, which requests layout and swaps the
 * icon. In full-screen mode the cap is the screen height minus fullScreenGap and the button is
 * always hidden.
 */
package com.talrora.widgets.expandablelayout

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.M
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import kotlin.math.max
import kotlin.math.min
import widgets.R

class ExpandableLayout(context: Context, attrs: AttributeSet) : ViewGroup(context, attrs) {

  /**
   * Looked up lazily, so both children must exist with these ids before the first measure, click
   * or post-inflation setExpanded call.
   */
  private val content: View by lazy { findViewById<View>(R.id.expandable_content) }
  private val button: ImageView by lazy { findViewById<ImageView>(R.id.expandable_button) }

  private var inflated = false

  private var fullScreenAllowed = false
  /**
   * Pixels subtracted from the visible frame height in full-screen mode; for example, a 2000 px
   * frame with a gap of 150 gives an 1850 px cap.
   */
  var fullScreenGap = 0

  private var expanded = false
  private var maxCollapsedHeight = 0
  private var maxExpandedHeight = 0

  /**
   * A pixel cap above 0 wins over the fraction and is clamped to the screen height; for example,
   * on a 2000 px frame with no caps, collapsed gives 400 and expanded gives 800.
   */
  private val maxAllowedContentHeight: Int
    get() {
      val size = Rect()
      getWindowVisibleDisplayFrame(size)
      val screenHeight = size.height()

      if (fullScreenAllowed) return screenHeight - fullScreenGap

      return when {
        expanded -> when {
          maxExpandedHeight > 0 -> min(maxExpandedHeight, screenHeight)
          else -> (screenHeight * expandedFraction).toInt()
        }
        else -> when {
          maxCollapsedHeight > 0 -> min(maxCollapsedHeight, screenHeight)
          else -> (screenHeight * collapsedFraction).toInt()
        }
      }
    }

  private var collapsedFraction = .2F
  private var expandedFraction = .4F
  private var expandedIcon = R.drawable.ic_expanded
  private var collapsedIcon = R.drawable.ic_collapsed
  private var indicatorColor = Color.BLACK

  init {
    setAttributes(attrs)
  }

  private fun setAttributes(attrs: AttributeSet?) {
    val defColor = when {
      SDK_INT >= M -> resources.getColor(R.color.expandable_layout_indicator, context.theme)
      else -> resources.getColor(R.color.expandable_layout_indicator)
    }
    if (attrs == null) {
      indicatorColor = defColor
    } else {
      val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout, 0, 0)
      try {
        maxCollapsedHeight =
            ta.getDimensionPixelSize(R.styleable.ExpandableLayout_maxCollapsedHeight, 0)
        maxExpandedHeight =
            ta.getDimensionPixelSize(R.styleable.ExpandableLayout_maxExpandedHeight, 0)
        // With base and pbase of 1, a value such as 30% yields 0.3, and a missing attribute falls
        // back to the same default as the field.
        collapsedFraction = ta.getFraction(R.styleable.ExpandableLayout_heightFraction, 1, 1, .2F)
        expandedFraction = ta.getFraction(R.styleable.ExpandableLayout_expandedHeightFraction, 1, 1, .4F)
        expandedIcon = ta.getResourceId(R.styleable.ExpandableLayout_expandedIcon, R.drawable.ic_expanded)
        collapsedIcon = ta.getResourceId(R.styleable.ExpandableLayout_collapsedIcon, R.drawable.ic_collapsed)
        indicatorColor = ta.getColor(R.styleable.ExpandableLayout_indicatorColor, defColor)
      } finally {
        ta.recycle()
      }
    }
  }

  override fun onFinishInflate() {
    super.onFinishInflate()
    inflated = true

    button.setImageResource(collapsedIcon)

    button.setOnClickListener {
      val newExpanded = !expanded
      setExpanded(newExpanded)
    }
  }

  /**
   * Must agree with onMeasure. With the button visible, 800 px content, a 400 px cap and a 100 px
   * button give content 0..400 and button 400..500. With the button gone, the content may also use
   * the button's share, up to the cap plus the button height.
   */
  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    val contentHeightFinal = when {
      fullScreenAllowed || button.visibility == View.VISIBLE -> min(content.measuredHeight, maxAllowedContentHeight)
      else -> min(content.measuredHeight, maxAllowedContentHeight + button.measuredHeight)
    }
    content.layout(paddingLeft, paddingTop, r - l - paddingRight, paddingTop + contentHeightFinal)

    if (button.visibility == View.VISIBLE) {
      button.layout(paddingLeft, paddingTop + contentHeightFinal, r - l - paddingRight, contentHeightFinal + button.measuredHeight + paddingTop)
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val widthPadding = paddingLeft + paddingRight
    val heightPadding = paddingTop + paddingBottom

    button.visibility = View.VISIBLE

    measureChild(content, widthMeasureSpec, heightMeasureSpec)
    measureChild(button, widthMeasureSpec, heightMeasureSpec)

    var maxWidth = max(content.measuredWidth, 0)
    var maxHeight = 0 + content.measuredHeight

    // The button is hidden in full screen mode and when collapsed content already fits.
    when {
      fullScreenAllowed -> {
        val height = maxAllowedContentHeight
        button.visibility = View.GONE
        if (maxHeight >= height) {
          maxHeight = height
        }
      }
      else -> {
        val height = maxAllowedContentHeight + button.measuredHeight
        if (maxHeight < height) {
          // Expanded content that fits keeps the button below it so it can be collapsed again; for
          // example, 450 px content under an 800 px cap measures 550 with a 100 px button.
          if (expanded) {
            maxHeight += button.measuredHeight
            maxWidth = max(button.measuredWidth, maxWidth)
          } else {
            button.visibility = View.GONE
          }
        } else {
          // Content taller than the cap plus the button is cut to that sum, which leaves room for
          // the still-visible button.
          maxWidth = max(button.measuredWidth, maxWidth)
          maxHeight = height
        }
      }
    }

    setMeasuredDimension(maxWidth + widthPadding, maxHeight + heightPadding)
  }

  fun setExpanded(newExpanded: Boolean) {
    expanded = newExpanded
    requestLayout()

    // Before inflation only the state is stored, because onFinishInflate sets the icon later.
    if (!this.inflated) return

    val buttonIcon = if (newExpanded) expandedIcon else collapsedIcon
    this.button.setImageResource(buttonIcon)
  }

  fun setFullScreenAllowed(fullScreenAllowed: Boolean) {
    this.fullScreenAllowed = fullScreenAllowed
  }

}
