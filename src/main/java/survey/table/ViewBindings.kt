/*
 * Defines data binding adapters that let layout XML attributes drive widget state; data binding
 * calls each static function when a bound attribute's value changes. Most of them pass the value
 * to a single widget call. Several branch on the view's runtime type and do nothing for other
 * types. The android:visibility adapter replaces the default handling of that attribute and adds a
 * fade.
 */
package survey.table

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.databinding.BindingAdapter
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import br.com.simplepass.loadingbutton.customViews.CircularProgressButton
import com.talrora.app.widgets.TextWithImagesLayout
import com.talrora.common.enums.MediaFilePlacementIDs
import datetime.DateTimePickers
import org.sufficientlysecure.htmltextview.HtmlTextView

// ===============================
// Глобальные BindingAdapter'ы
// ===============================
object ViewBindings {
    /**
     * A true value starts the button's progress animation; false reverts it to the normal button
     * state.
     */
    @BindingAdapter("loading_state")
    @JvmStatic
    fun setButtonLoading(progressButton: CircularProgressButton, loading: Boolean) {
        if (loading) {
            progressButton.startAnimation()
        } else {
            progressButton.revertAnimation()
        }
    }

    /**
     * The attribute takes a color resource id, not a color value; it is resolved against the
     * view's theme.
     */
    @BindingAdapter("textColorRes")
    @JvmStatic
    fun setTextColorRes(view: TextView, @ColorRes color: Int) =
        view.setTextColor(ResourcesCompat.getColor(view.resources, color, view.context.theme))

    /**
     * Because requireAll is false, the adapter runs when any subset of these attributes is set;
     * unset Booleans arrive as false and unset formats arrive as null.
     */
    @BindingAdapter(value = ["datePicker", "timePicker", "datePickerFormat", "timePickerFormat"], requireAll = false)
    @JvmStatic
    fun setFieldState(
        view: EditText,
        datePicker: Boolean,
        timePicker: Boolean,
        datePickerFormat: String?,
        timePickerFormat: String?
    ) {
        // When both flags are set the combined date-time picker is chosen; when neither is set the
        // field is left as it is.
        when {
            datePicker && timePicker -> DateTimePickers.showDateTimePicker(view, datePickerFormat, timePickerFormat)
            datePicker -> DateTimePickers.showDatePicker(view, datePickerFormat, timePickerFormat)
            timePicker -> DateTimePickers.showTimePicker(view, datePickerFormat, timePickerFormat)
            else -> { }
        }
    }

    @BindingAdapter(value = ["formattedText"])
    @JvmStatic
    fun setFormattedText(view: TextView, value: String) {
        // The string is parsed as HTML, and the resulting styled text replaces the view's text.
        view.text = HtmlCompat.fromHtml(value, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    @BindingAdapter(value = ["htmlText"])
    @JvmStatic
    fun setHtmlValue(view: View, value: String) {
        // Views of any other type ignore the value.
        if(view is HtmlTextView) {
            view.setHtml(value)
        } else if(view is TextWithImagesLayout) {
            view.setText(value)
        }
    }

    @BindingAdapter(value = ["imageUri"])
    @JvmStatic
    fun loadImage(view: ImageView, uri: Uri?) {
        ImageUtils.loadImage(view, uri)
    }

    @BindingAdapter(value = ["mediaFilePlacementID"])
    @JvmStatic
    fun setMediaText(view: TextWithImagesLayout, text: String?, position: MediaFilePlacementIDs) {
        view.setImage(text, position)
    }

    @BindingAdapter(value = ["srcDrawable"])
    @JvmStatic
    fun setDrawable(imageView: ImageView, drawable: Drawable) {
        imageView.setImageDrawable(drawable)
    }

    @BindingAdapter(value = ["refreshing"])
    @JvmStatic
    fun setRefreshing(view: SwipeRefreshLayout, value: Boolean) {
        view.isRefreshing = value
    }

    @BindingAdapter("imageClickListener")
    @JvmStatic
    fun setImageClickListener(view: TextWithImagesLayout, clickListener: View.OnClickListener?) {
        view.setOnImageClickListener(clickListener)
    }

    @BindingAdapter(value = ["strikeThrough"])
    @JvmStatic
    fun setStrikeThrough(view: TextView, value: Boolean) {
        if (value) {
            // OR-ing sets only the strike-through bit; the and-with-inverse below clears only that
            // bit, so other paint flags such as underline are kept.
            view.paintFlags = view.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            view.paintFlags = view.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
    }

    @BindingAdapter(value = ["textSize"])
    @JvmStatic
    fun setTextSizeSp(view: View, textSize: Int) {
        if(view is TextView) {
            // For a TextView the number is read as sp, so 16 becomes 16 scaled pixels;
            // TextWithImagesLayout receives the same number as a plain float.
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
        } else if(view is TextWithImagesLayout) {
            view.setTextSize(textSize.toFloat())
        }
    }

    @BindingAdapter(value = ["android:visibility"])
    @JvmStatic
    fun setVisibilityAnimated(view: View, value: Int) {
        // INVISIBLE and GONE fade alpha to 0 over 500 ms; any other value fades it back to 1.
        if (value == View.INVISIBLE || value == View.GONE) {
            view.animate().alpha(0f).setDuration(500).start()

        } else {
            view.animate().alpha(1f).setDuration(500).start()
        }
        // The visibility is applied right after the fade starts, not when the animation ends.
        view.visibility = value
    }
}
