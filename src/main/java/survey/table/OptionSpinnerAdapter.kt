/*
 * Spinner adapter whose first entry is a placeholder that cannot be selected, so the text list is
 * one longer than the value list. Position n > 0 maps to values[n-1]. Position 0 maps to null, is
 * disabled, and is drawn gray in the dropdown.
 */
package survey.table

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

class OptionSpinnerAdapter<A, B>(context: Context, resource: Int, textViewResourceId: Int, strings: List<A>, private val values: List<B>)
    : ArrayAdapter<A>(context, resource, textViewResourceId, strings) {

    companion object {
        fun createFromResources(context: Context, stringArrayResId: Int, valueArrayResId: Int, spinnerItemResId: Int): OptionSpinnerAdapter<CharSequence, CharSequence> {
            val texts = context.resources.getTextArray(stringArrayResId)
            val values = context.resources.getTextArray(valueArrayResId)
            // Example: four texts (the placeholder plus three options) need exactly three values;
            // otherwise IllegalArgumentException is thrown.
            require(texts.size - 1 == values.size) { "[value array].size should be equal to [text array].size - 1. "} // -1 for the default option
            return OptionSpinnerAdapter(context, spinnerItemResId, 0, texts.toList(), values.toList()
            )
        }
    }

    fun getValue(position: Int): B? {
        return if (position == 0) null else values[position - 1] // -1 because of the default option
    }

    // Disables the first position (default)
    override fun isEnabled(position: Int): Boolean {
        return position != 0
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent) as TextView
        if (position == 0) {
            view.setTextColor(Color.GRAY)
        } else {
            // Set explicitly on every call, because dropdown views are recycled and may still
            // carry the placeholder's gray.
            view.setTextColor(Color.BLACK)
        }
        return view
    }
}
