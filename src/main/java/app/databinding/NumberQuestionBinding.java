/*
 * Binds an InterviewViewModel and a Question to a number-range screen with a slider and two range
 * labels. Setters and the observable callback only set bits in mDirtyFlags and request a rebind.
 * executeBindings then takes and clears those bits under the lock, re-reads only the values whose
 * bits are set, and writes them to the slider, the from/to labels and the labels' text size. The
 * view model's text-size ObservableInt is watched through local field slot 0, so its changes come
 * back through onFieldChange.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.talrora.dal.models.Question;

import androidx.databinding.adapters.TextViewBindingAdapter;
import survey.table.ViewBindings;
import app.viewmodel.InterviewViewModel;

public class NumberQuestionBinding extends SliderFragmentBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * Dirty bits: 1 = text-size observable, 2 = viewModel, 4 = question, 8 = full rebind. Starting
     * at -1 marks every bit dirty until invalidateAll resets it.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;


    @NonNull
    private final android.widget.TextView textFrom;


    @NonNull
    private final android.widget.TextView textTo;

    static {
        sViewsWithIds = null;
    }

    /**
     * mapBindings collects four views, which the private constructor reads by index: 0 root
     * layout, 1 slider, 2 textFrom, 3 textTo.
     */
    public NumberQuestionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }


    /**
     * Slot 0 holds the text-size observable; a change sets bit 1 so the next pass re-reads the
     * size, and returning true reports that a rebind is needed.
     */
    private boolean onChangeValue(@NonNull ObservableInt ord, int loadPosition) {
        switch (loadPosition) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int loadPosition) {
        switch (localFieldId) {
            case 0:
                return onChangeValue((ObservableInt) object, loadPosition);
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 7 and 5 are the variable ids for viewModel and question; any other id is reported as not
        // handled by returning false.
        if (7 == variableId) {
            setViewModel((InterviewViewModel) variable);
        } else if (5 == variableId) {
            setQuestion((Question) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setQuestion(@Nullable Question question) {
        this.question = question;
        // Bit 4 limits the next pass to the question-driven range, step and labels.
        synchronized (this) {
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable InterviewViewModel viewModel) {
        this.viewModel = viewModel;
        // Bit 2 re-reads the text size from the new model; the slider range is left as it was.
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs; bit 8 alone falls in both masks 11 and 12, so every value
            // is re-read.
            mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags in one locked step means a change that arrives while
        // views are being written sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        InterviewViewModel viewModel = this.viewModel;

        androidx.databinding.ObservableInt textSizeState = null;
        int textSizeStateGet = 0;
        Question question = this.question;

        java.math.BigDecimal answerNumberTo = null;
        int questionAnswerNumberToIntValue = 0;
        java.lang.String questionAnswerNumberToInt = null;
        java.lang.Integer questionStep = null;
        java.math.BigDecimal questionAnswerNumberFrom = null;
        int questionAnswerNumberFromIntValue = 0;
        java.lang.String questionAnswerNumberFromInt = null;
        int questionStepJavaLangObjectNullQuestionStepInt = 1;


        // Mask 11 is bits 1, 2 and 8: the size changed, the model was replaced, or everything is
        // invalid.
        if ((dirtyFlags & 11L) != 0) {


            if (viewModel != null) {
                // read viewModel.getTextSizeState()
                textSizeState = viewModel.getTextSizeState();
            }
            // Registering after the lookup ties slot 0 to the current model's observable; with no
            // model the size stays 0.
            updateRegistration(0, textSizeState);


            if (textSizeState != null) {
                // read viewModel.getTextSizeState().get()
                textSizeStateGet = textSizeState.get();
            }
        }
        if ((dirtyFlags & 12L) != 0) {


            if (question != null) {
                // read question.getAnswerNumberTo()
                answerNumberTo = question.getAnswerNumberTo();
                // read question.getStep()
                questionStep = question.getStep();
                // read question.getAnswerNumberFrom()
                questionAnswerNumberFrom = question.getAnswerNumberFrom();
            }


            // BigDecimal.intValue drops the fraction, so a bound of 9.75 shows as "9" and becomes
            // slider value 9; a missing bound or question gives 0.
            if (answerNumberTo != null) {
                // read question.getAnswerNumberTo().intValue()
                questionAnswerNumberToIntValue = answerNumberTo.intValue();
            }
            // read String.valueOf(question.getAnswerNumberTo().intValue())
            questionAnswerNumberToInt = java.lang.String.valueOf(questionAnswerNumberToIntValue);
            if (questionAnswerNumberFrom != null) {
                // read question.getAnswerNumberFrom().intValue()
                questionAnswerNumberFromIntValue = questionAnswerNumberFrom.intValue();
            }
            // read String.valueOf(question.getAnswerNumberFrom().intValue())
            questionAnswerNumberFromInt = java.lang.String.valueOf(questionAnswerNumberFromIntValue);


            // read question.getStep() == null
            boolean questionStepJavaLangObjectNull1 = (questionStep) == (null);
            // A null step falls back to 1, so a question without a step still gets a slider step
            // of 1, while step 5 makes the slider move in fives.
            if (questionStepJavaLangObjectNull1) {
                dirtyFlags |= 0x20L;
            } else {
                dirtyFlags |= 0x10L;
            }


            // read question.getStep() == null ? 1 : question.getStep()
            questionStepJavaLangObjectNullQuestionStepInt = ((questionStepJavaLangObjectNull1) ? (1) : (questionStep));
        }

        int questionStepInt1JavaLangObjectNullQuestionStepIntQuestionAnswerNumberToIntQuestionAnswerNumberFromInt = 0;
        // 0xc equals mask 12, so the views below are written exactly when the question values
        // above were recomputed.
        if ((dirtyFlags & 0xcL) != 0) {


            // read question.getStep() == null ? 1 : question.getStep()
            questionStepInt1JavaLangObjectNullQuestionStepIntQuestionAnswerNumberToIntQuestionAnswerNumberFromInt = questionStepJavaLangObjectNullQuestionStepInt;


            TextViewBindingAdapter.setText(this.textFrom, questionAnswerNumberFromInt);
            TextViewBindingAdapter.setText(this.textTo, questionAnswerNumberToInt);
            this.slider.setStepSize(questionStepInt1JavaLangObjectNullQuestionStepIntQuestionAnswerNumberToIntQuestionAnswerNumberFromInt);


            // Labels and slider ends share the same truncated integers: from 1.5 and to 10 show
            // "1" and "10" and set the slider range 1 to 10.
            this.slider.setValueFrom(questionAnswerNumberFromIntValue);
            this.slider.setValueTo(questionAnswerNumberToIntValue);
        }
        if ((dirtyFlags & 11L) != 0) {
            ViewBindings.setTextSizeSp(this.textFrom, textSizeStateGet);
            ViewBindings.setTextSizeSp(this.textTo, textSizeStateGet);
        }
    }

    private NumberQuestionBinding(@Nullable DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slider at index 1 goes to the parent constructor, which provides the slider field
        // used here; the 1 before it matches the single observable slot this class uses.
        super(bindingComponent, root, 1
                , (com.google.android.material.slider.Slider) bindings[1]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textFrom = (android.widget.TextView) bindings[2];
        this.textFrom.setTag(null);
        this.textTo = (android.widget.TextView) bindings[3];
        this.textTo.setTag(null);
        this.slider.setTag(null);
        setRootTag(root);
        // Leaves bit 8 set so the first executeBindings fills every view.
        invalidateAll();
    }
}
