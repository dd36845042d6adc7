/*
 * Lays out an HTML text view with an optional image beside, above or below it inside a
 * ConstraintLayout. Both children are created in the constructor and receive their base setup
 * there. setImage stores the path and placement, swaps in the matching constraint set, and loads
 * the picture from the app's files directory. The layout is itself the image's click and
 * long-click listener and forwards both events to the listeners set through the public setters.
 * onMeasure then narrows the image for side placements based on the layout's measured width.
 */
package com.talrora.app.widgets

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.talrora.common.enums.MediaFilePlacementIDs
import java.io.File
import org.sufficientlysecure.htmltextview.HtmlTextView
import ru.siisltd.surveystudio.R
import survey.table.ImageUtils

class TextWithImagesLayout : ConstraintLayout, View.OnClickListener, View.OnLongClickListener {

    /**
     * 8dp converted to pixels for the current density, for example 16 px at density 2.0, used as
     * the gap between image and text.
     */
    private val imagePadding = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        8f,
        resources.displayMetrics
    ).toInt()
    /**
     * A 200dp cap on image height, for example 400 px at density 2.0.
     */
    private val maxImageHeight = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        200f,
        resources.displayMetrics
    ).toInt()
    /**
     * Half the screen width, for example 540 px on a 1080 px wide display; onMeasure may later
     * lower this for side placements.
     */
    private val maxImageWidth = (resources.displayMetrics.widthPixels * 0.50).toInt()

    private val textView: HtmlTextView
    private val imageView: ImageView
    /**
     * Set by setImage; onMeasure reads placement to decide whether to cap the image width.
     */
    private var placement: MediaFilePlacementIDs? = null
    private var imagePath: String? = null

    private var imageClickListener: View.OnClickListener? = null
    private var imageLongClickListener: View.OnLongClickListener? = null

    constructor(context: Context) : super(context) {
        textView = HtmlTextView(context)
        imageView = ImageView(context)
        setupViews()
    }

    /**
     * The same XML attributes are passed to both child views as well as to the layout itself.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        textView = HtmlTextView(context, attrs)
        imageView = ImageView(context, attrs)
        setupViews()
    }

    private fun setupViews() {
        // Width 0 means match constraints, so the text spans the parent from start to end, and
        // verticalBias 0 keeps it at the top when the layout is taller.
        textView.layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)
            .apply {
                verticalBias = 0.0f
                topToTop = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
            }

        // Fixed ids let the layout methods below constrain the text against R.id.image_view.
        textView.setId(R.id.text_view_question)
        textView.setTextColor(ResourcesCompat.getColor(resources, R.color.text_black, context.theme))

        imageView.setId(R.id.image_view)
        imageView.setOnClickListener(this)
        imageView.setOnLongClickListener(this)
        imageView.visibility = View.GONE
        // adjustViewBounds lets maxHeight and maxWidth shrink the image while keeping its aspect
        // ratio.
        imageView.adjustViewBounds = true
        imageView.maxHeight = maxImageHeight
        imageView.maxWidth = maxImageWidth

        this.addView(textView)
        this.addView(imageView)
    }

    private fun layoutImageAbove() {
        // Pins the image to the parent's bottom and ends the text above it, so the text comes
        // first with the image under it. horizontalBias 0 aligns the image to the start.
        imageView.layoutParams =
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                .apply {
                    endToEnd = LayoutParams.PARENT_ID
                    startToStart = LayoutParams.PARENT_ID
                    bottomToBottom = LayoutParams.PARENT_ID
                    horizontalBias = 0.0f
                }
        imageView.scaleType = ImageView.ScaleType.FIT_START
        imageView.setPadding(0, imagePadding, 0, 0)

        textView.layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)
            .apply {
                verticalBias = 0.0f
                topToTop = LayoutParams.PARENT_ID
                bottomToTop = R.id.image_view
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
            }
    }

    private fun layoutImageLeft() {
        // The image sits in the top-start corner, and the text fills the space from the image's
        // end to the parent's end.
        imageView.layoutParams =
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                .apply {
                    startToStart = LayoutParams.PARENT_ID
                    topToTop = LayoutParams.PARENT_ID
                }
        imageView.setPadding(0, 0, imagePadding, 0)

        textView.layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)
            .apply {
                verticalBias = 0.0f
                topToTop = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
                startToEnd = R.id.image_view
                endToEnd = LayoutParams.PARENT_ID
            }
    }

    private fun layoutImageRight() {
        // The image sits in the top-end corner, and FIT_END keeps a scaled picture against that
        // edge. The text fills the space from the parent's start to the image's start.
        imageView.layoutParams =
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                .apply {
                    endToEnd = LayoutParams.PARENT_ID
                    topToTop = LayoutParams.PARENT_ID
                }
        imageView.scaleType = ImageView.ScaleType.FIT_END
        imageView.setPadding(imagePadding, 0, 0, 0)

        textView.layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)
            .apply {
                verticalBias = 0.0f
                topToTop = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
                endToStart = R.id.image_view
            }
    }

    private fun layoutImageBelow() {
        // The image sits at the top, aligned to the start, and the text is constrained below it
        // with the padding gap between them.
        imageView.layoutParams =
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                .apply {
                    endToEnd = LayoutParams.PARENT_ID
                    startToStart = LayoutParams.PARENT_ID
                    topToTop = LayoutParams.PARENT_ID
                    horizontalBias = 0.0f
                }
        imageView.scaleType = ImageView.ScaleType.FIT_START
        imageView.setPadding(0, 0, 0, imagePadding)

        textView.layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)
            .apply {
                verticalBias = 0.0f
                topToBottom = R.id.image_view
                bottomToBottom = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
                endToEnd = LayoutParams.PARENT_ID
            }
    }

    /**
     * Both values are stored even when one is null, so onMeasure always sees the latest placement.
     */
    fun setImage(src: String?, placement: MediaFilePlacementIDs?) {
        this.placement = placement
        this.imagePath = src
        if (src != null && placement != null) {
            // Before puts the image on top, After and Default put it under the text, and Left and
            // Right put it beside the text. Any other value keeps whatever constraints were set
            // earlier but still shows the image.
            when (placement) {
                MediaFilePlacementIDs.Before -> layoutImageBelow()
                MediaFilePlacementIDs.After, MediaFilePlacementIDs.Default -> layoutImageAbove()
                MediaFilePlacementIDs.Left -> layoutImageLeft()
                MediaFilePlacementIDs.Right -> layoutImageRight()
                else -> {
                }
            }

            // src is resolved relative to the app's files directory, so "media/a.png" becomes
            // filesDir/media/a.png.
            ImageUtils.loadImage(imageView, Uri.fromFile(File(context.filesDir, src)))
            imageView.visibility = View.VISIBLE
        } else {
            // A null path or a null placement hides the image and drops its drawable, so no
            // earlier picture remains.
            imageView.visibility = View.GONE
            imageView.setImageDrawable(null)
        }
    }

    fun getMeasuredTextWidth(): Int {
        // A spec of 0 is UNSPECIFIED with size 0 in both directions, so the text is measured at
        // its natural, unwrapped width. This replaces the text view's measured size until the next
        // layout pass.
        textView.measure(0, 0)
        return textView.measuredWidth
    }

    override fun onClick(v: View?) {
        // Taps on the image do nothing while no listener is set.
        imageClickListener?.onClick(v)
    }

    override fun onLongClick(v: View?): Boolean {
        // Returns false when no listener is set, so the long press is not consumed.
        return imageLongClickListener?.onLongClick(v) ?: false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Это нужно для случаев, когда задается изображение слева или справа
        // Так как по умолчания мы вставляем изображение 50х50 процентов, необходимо наперед занать ширину
        // чтобы задать размер вью после установки изображений

        if (imageView.visibility == View.VISIBLE) {

            // This runs after super.onMeasure has already measured the children, so the new cap
            // applies from the next measure pass on. For example, a measured width of 1000 px
            // limits the image to 500 px.
            if (placement in arrayOf(MediaFilePlacementIDs.Left, MediaFilePlacementIDs.Right)) {
                imageView.maxWidth = measuredWidth / 2
            }

        }
    }


    /*
         Public interface
     */


    fun setOnImageClickListener(click: View.OnClickListener?) {
        imageClickListener = click
    }

    fun setOnImageLongClickListener(longClick: View.OnLongClickListener?) {
        imageLongClickListener = longClick
    }

    fun setText(html: String?) {
        // Null is shown as empty text.
        textView.setHtml(html ?: "")
    }

    /**
     * Method delegating to TextView.setTextSize
     */
    fun setTextSize(size: Int) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
    }

    /**
     * Method delegating to TextView.setTextSize
     */
    fun setTextSize(size: Float) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    /**
     * Method delegating to TextView.setEnabled
     */
    fun setTextViewIsEnabled(isEnabled: Boolean) {
        textView.isEnabled = isEnabled
    }

    /**
     * Method delegating to TextView.setOnClickListener
     */
    fun setTextViewOnClickListener(onClickListener: View.OnClickListener?) {
        textView.setOnClickListener(onClickListener)
    }

    /**
     * Method delegating to TextView.setVisibility
     */
    fun setTextViewVisibility(visibility: Int) {
        textView.visibility = visibility
    }
}
