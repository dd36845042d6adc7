/*
 * Shows a rating question as a row of tappable icons, one per value from answerNumberFrom to
 * answerNumberTo, and records the tapped value in the question's saved answer. onCreateView builds
 * the row and colours the icons up to any previously saved value. onRatingSelected writes the new
 * value and recolours the existing row in place. Icon size comes from calculateItemSize, which
 * onBindUi reruns to resize the icons already built, and getQuestionForSave hands back the
 * answered question.
 */
package app.ui.question

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import app.databinding.FragmentRatingBinding
import com.talrora.app.model.getSavedAnswer
import com.talrora.app.model.setChecked
import com.talrora.common.enums.IconType
import com.talrora.dal.models.Question
import ru.siisltd.surveystudio.R
import app.utils.DimensionUtils

class RatingQuestionFragment : BaseQuestionFragment() {

    companion object {

        /**
         * Stores the question in the arguments under the shared key, so the base class's lazy
         * question reads it back, also after the fragment is recreated.
         */
        fun create(question: Question): RatingQuestionFragment {
            val fragment = RatingQuestionFragment()
            val arguments = Bundle(1)
            arguments.putParcelable(BaseQuestionFragment.getArgumentKey(), question)
            fragment.arguments = arguments
            return fragment
        }
    }

    private lateinit var binding: FragmentRatingBinding
    /**
     * Grey is for icons above the chosen value; the orange below is for the chosen value and every
     * value under it.
     */
    private val passiveColor: Int = Color.rgb(119, 119, 119)
    private val activeColor = Color.rgb(255, 162, 0)

    /**
     * Splits the display width, less four margins, evenly among the items. If the computed share
     * is at most minimalItemSize plus two margins, the share minus two margins is used; otherwise
     * minimalItemSize is used. Example with 1080 px width, a 12 px margin and a 132 px minimum: 10
     * items give 1032 / 10 = 103, which is under 156, so the size is 79; 5 items give 206, so the
     * size is 132.
     */
    private fun calculateItemSize(): Int {
        val res = resources
        val minimalItemSize = DimensionUtils.dpToPx(44, res)
        val margin = DimensionUtils.dpToPx(4, res)
        val displayWidth = res.displayMetrics.widthPixels
        // Missing bounds default to 1, so a question with neither bound gets a single item.
        val max: Int = question.answerNumberTo?.toInt() ?: 1
        val min: Int = question.answerNumberFrom?.toInt() ?: 1
        val range: Int = max - min + 1
        val widthWithoutBounds = displayWidth - (margin * 4)
        val calculatedItemSize = widthWithoutBounds / range
        return if (calculatedItemSize <= minimalItemSize + margin * 2)
            calculatedItemSize - margin * 2
        else
            minimalItemSize
    }

    private fun onRatingSelected(v: View) {
        if (v !is LinearLayout)
            return

        // The value comes from the icon's tag, which onCreateView sets to its rating number;
        // clicks on a column whose icon has no Int tag are ignored.
        val value = v.getChildAt(0).tag as? Int ?: return
        // The non-null assertion throws if getSavedAnswer returns null even with the third
        // argument true.
        val savedAnswer = question.getSavedAnswer(null, null, true)!!
        savedAnswer.setChecked(true, null, null)
        //todo: что это сейчас?
        savedAnswer.valueNum = value.toBigDecimal()
        // Recolours every icon against the new value: choosing 3 on a 1..5 scale turns icons 1 to
        // 3 orange and icons 4 and 5 grey.
        val itemsCount = binding.layout.childCount
        for (i in 0 until itemsCount) {
            val item = binding.layout.getChildAt(i) as LinearLayout
            val child = item.getChildAt(0) as ImageView
            val childValue = child.tag as? Int ?: 0
            val color = if (childValue <= value) activeColor else passiveColor
            child.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP))
        }
    }

    @SuppressLint("WrongConstant")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentRatingBinding.inflate(inflater, container, false)
        rootView = binding.root

        val res = resources
        val passiveHorizontalMargin = DimensionUtils.dpToPx(4, res)

        val sizePx = calculateItemSize()

        // Int.MIN_VALUE when nothing is saved makes i <= savedAnswer false for every item, so all
        // icons start grey.
        val savedAnswer = question.getSavedAnswer(null, null, false)?.valueNum?.toInt() ?: Int.MIN_VALUE

        // Icon types not listed here, or a missing type, fall back to the star.
        val iconResourceId = when (question.icon) {

            IconType.Heart -> R.drawable.ic_heart

            IconType.Smile -> R.drawable.ic_smile

            IconType.Star -> R.drawable.ic_star

            IconType.ThumbsUp -> R.drawable.ic_thumb_up

            else -> R.drawable.ic_star

        }

        val min = question.answerNumberFrom?.toInt() ?: 1
        val max = question.answerNumberTo?.toInt() ?: 1

        for (i in min..max) {
            val layout = LinearLayout(requireContext())
            layout.orientation = LinearLayout.VERTICAL
            val params = LinearLayout.LayoutParams(sizePx, sizePx)
            params.setMargins(passiveHorizontalMargin, 0, passiveHorizontalMargin, 0)

            val image = ImageView(requireContext())
            image.layoutParams = params
            image.setImageResource(iconResourceId)
            // onRatingSelected reads this tag to know which value was tapped.
            image.tag = i
            val color = if (i <= savedAnswer) activeColor else passiveColor
            image.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP))
            layout.addView(image)

            // Поставим номер, если вопросы не с 1-цы.
            if (min != 1) {
                val text = TextView(requireContext())
                val textParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                text.layoutParams = textParams
                text.setTextColor(requireContext().getColor(R.color.text_black))
                text.text = i.toString()
                text.gravity = Gravity.CENTER_HORIZONTAL
                layout.addView(text)
            }
            // The listener sits on the column, not the image, because onRatingSelected accepts
            // only a LinearLayout and takes its value from child 0.
            layout.setOnClickListener {
                onRatingSelected(it)
            }

            binding.layout.addView(layout)
        }

        // Posted to the root view so clearBusy runs after this method has returned and the row is
        // built, not during view creation.
        rootView?.post {
            viewModel.clearBusy()
        }
        return rootView
    }

    /**
     * Recomputes item size from the current display width and applies it to the icon of every item
     * in binding.layout.
     */
    override fun onBindUi() {
        super.onBindUi()
        val sizePx = calculateItemSize()

        val res = resources
        val passiveHorizontalMargin = DimensionUtils.dpToPx(4, res)

        val itemsCount = binding.layout.childCount
        for (i in 0 until itemsCount) {
            val params = LinearLayout.LayoutParams(sizePx, sizePx)
            params.setMargins(passiveHorizontalMargin, 0, passiveHorizontalMargin, 0)
            // Only the icon, child 0, is resized; the number label keeps its own layout params.
            val child = (binding.layout.getChildAt(i) as LinearLayout).getChildAt(0)
            child.layoutParams = params
        }
    }

    /**
     * Returns the same instance whose saved answer onRatingSelected updated.
     */
    override fun getQuestionForSave(): Question {
        return question
    }
}
