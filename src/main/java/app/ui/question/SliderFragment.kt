/*
 * Shows one numeric question as a slider and tracks whether the user has answered it. The start
 * value is the question's lower bound, replaced by a non-blank default value, replaced in turn by
 * a saved numeric answer. Releasing the slider marks the question answered and writes the value
 * into the saved answer, and getQuestionForSave writes the current value again. On Android 10 and
 * later, 100-pixel strips at both edges of the slider are kept out of system gestures, either at
 * once or after the first layout.
 */
package app.ui.question

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.databinding.SliderFragmentBinding
import com.google.android.material.slider.Slider
import com.talrora.app.model.getSavedAnswer
import com.talrora.app.model.setChecked
import com.talrora.dal.models.Question
import java.math.BigDecimal

class SliderFragment : BaseQuestionFragment() {

    /**
     * Becomes true only through a saved numeric answer at creation or a slider release; a default
     * value alone never sets it, so isAnswerable still refuses.
     */
    private var answered: Boolean = false

    private lateinit var binding: SliderFragmentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = SliderFragmentBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.question = question
        binding.viewModel = viewModel
        rootView = binding.root

        // answerNumberFrom is asserted non-null, and toFloat throws on text that is not a number,
        // for the default value as well.
        var startValue = question.answerNumberFrom!!.toFloat()
        if (!question.defaultValue.isNullOrBlank()) {
            startValue = question.defaultValue!!.toFloat()
        }

        // Here a null result is allowed and checked, while the listener and save path pass true
        // and assert a non-null answer.
        val savedAnswer = question.getSavedAnswer(null, null, false)
        if (savedAnswer?.valueNum != null) {
            answered = true
            startValue = savedAnswer.valueNum!!.toFloat()
        }

        // Example: lower bound 0, default "5", saved value 7 gives a start of 7; without the saved
        // value it is 5.
        binding.slider.value = startValue

        binding.slider.addOnSliderTouchListener(
            object : Slider.OnSliderTouchListener {
                override fun onStartTrackingTouch(slider: Slider) {}

                override fun onStopTrackingTouch(slider: Slider) {
                    answered = true
                    val answer = question.getSavedAnswer(null, null, true)!!
                    answer.setChecked(true, null, null)
                    // Building the BigDecimal from the float's string keeps 2.5f as 2.5 instead of
                    // the long binary expansion a double constructor would produce.
                    answer.valueNum = BigDecimal(slider.value.toString())
                }
            },
        )

        val sliderView: View = binding.slider
        // Width and height are only valid after layout; before it they would be 0, so the
        // rectangles are deferred to the listener below.
        if (ViewCompat.isLaidOut(sliderView) && !sliderView.isLayoutRequested) {
            // systemGestureExclusionRects exists only from API 29, so older devices keep the
            // default edge gestures.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                // исключаем края слайдера из системных жестов
                val leftEdge =
                    Rect(0, 0, 100, sliderView.height)
                // Rectangles use the view's own coordinates, e.g. width 600 and height 48 give
                // (0,0,100,48) and (500,0,600,48).
                val rightEdge =
                    Rect(sliderView.width - 100, 0, sliderView.width, sliderView.height)
                sliderView.systemGestureExclusionRects = listOf(rightEdge, leftEdge)
            }
        } else {
            val onLayoutChangeListener = object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    // The listener removes itself, so the rectangles are set from the first layout
                    // only and are not recomputed if the slider is later resized.
                    v.removeOnLayoutChangeListener(this)

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        // исключаем края слайдера из системных жестов
                        val leftEdge =
                            Rect(0, 0, 100, v.height)
                        val rightEdge =
                            Rect(
                                v.width - 100,
                                0,
                                v.width,
                                v.height,
                            )
                        v.systemGestureExclusionRects =
                            listOf(rightEdge, leftEdge)
                    }
                }
            }

            sliderView.addOnLayoutChangeListener(onLayoutChangeListener)
        }

        // Posting delays clearBusy until the view hierarchy has been attached and the current
        // message finishes.
        rootView?.post {
            viewModel.clearBusy()
        }

        return rootView
    }

    /**
     * An unanswered slider fires exitEvent and blocks progress.
     */
    override fun isAnswerable(): Boolean {
        if (!answered) {
            viewModel.exitEvent.call()
            return false
        }
        return true
    }

    override fun getQuestionForSave(): Question {
        // Saves whatever the slider shows now, even if no touch listener call ever ran.
        val savedAnswer = question.getSavedAnswer(null, null, true)!!
        savedAnswer.setChecked(true, null, null)
        savedAnswer.valueNum = BigDecimal(binding.slider.value.toString())

        return question
    }

    companion object {
        /**
         * The question travels in the arguments bundle under the base class's key, which is how
         * the fragment gets it back after recreation.
         */
        fun create(question: Question): SliderFragment {
            val instance = SliderFragment()
            val args = Bundle(1)
            args.putParcelable(BaseQuestionFragment.getArgumentKey(), question)
            instance.arguments = args
            return instance
        }
    }
}
