/*
 * Binds the free-input area of a survey question: a numeric answer field and a notes field whose
 * visibility, hint, input type, line count, text size and picker mode follow the Question's type,
 * with values two-way bound to a SavedAnswer. Setters for the question, saved answer and view
 * model each set their own dirty bit, and the view model's text size observable sets another when
 * it changes. executeBindings derives every view property from these bits in order, and text
 * watchers attached once on the invalidate-all pass push user edits back into the SavedAnswer.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableInt;

import androidx.databinding.adapters.TextViewBindingAdapter;
import survey.table.ViewBindings;
import app.viewmodel.InterviewViewModel;

import com.talrora.app.model.QuestionExtensionsKt;
import com.talrora.common.enums.QuestionType;
import com.talrora.dal.models.Question;
import com.talrora.dal.models.SavedAnswer;

import ru.siisltd.surveystudio.R;

public class QuestionInputBinding extends QuestionAnswerBinding  {

    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Runs when the user edits the answer field: the current text is written back through
     * setValueNumAsString, and nothing is stored while no saved answer is set.
     */
    private InverseBindingListener valueNumCallback = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of savedAnswer.valueNumAsString
            //         is savedAnswer.setValueNumAsString(answerText)
            String answerText = TextViewBindingAdapter.getTextString(answerInput);
            SavedAnswer savedAnswer = QuestionInputBinding.this.savedAnswer;
            // savedAnswer != null
            boolean savedAnswerNotNull = false;



            savedAnswerNotNull = (savedAnswer) != (null);
            if (savedAnswerNotNull) {




                savedAnswer.setValueNumAsString(answerText);
            }
        }
    };
    /**
     * Same write-back for the notes field into valueTxt; edits made before a saved answer exists
     * are dropped.
     */
    private InverseBindingListener valueTxtCallback = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of savedAnswer.valueTxt
            //         is savedAnswer.setValueTxt(notesText)
            String notesText = TextViewBindingAdapter.getTextString(notesInput);
            SavedAnswer savedAnswer = QuestionInputBinding.this.savedAnswer;
            // savedAnswer != null
            boolean savedAnswerNotNull = false;



            savedAnswerNotNull = (savedAnswer) != (null);
            if (savedAnswerNotNull) {




                savedAnswer.setValueTxt(notesText);
            }
        }
    };

    // flag bits: 0x1 textSizeState, 0x2 question, 0x4 savedAnswer, 0x8 viewModel, 0x10 invalidate all
    private long dirtyFlags = -1;
    public QuestionInputBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots with no id map: slot 0 is the root layout and slots 1 and 2 are the two edit
        // fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private QuestionInputBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 1 reserves observed slot 0 for the view model's text size state.
        super(bindingComponent, root, 1
            , (EditText) bindings[2]
            , (EditText) bindings[1]
            );
        this.answerInput.setTag(null);
        this.notesInput.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return (dirtyFlags != 0);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Ids 5, 1 and 7 select question, saved answer and view model; any other id returns
            // false.
            if (5 == variableId) {
                setQuestion((Question) variable);
            }
            else if (1 == variableId) {
                setSavedAnswer((SavedAnswer) variable);
            }
            else if (7 == variableId) {
                setViewModel((InterviewViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 is invalidate-all and appears in every mask used by executeBindings, so
                // the next pass rebuilds every property and attaches the text watchers.
                dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    private boolean onChangeViewModelState(ObservableInt ViewModelState, int fieldId) {
        // fieldId 0 is how ObservableInt reports a new value; bit 0x1 then makes the next pass
        // reapply only the text size.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelState((ObservableInt) object, fieldId);
        }
        return false;
    }

    @Override
    public void setSavedAnswer(@Nullable SavedAnswer SavedAnswer) {
        this.savedAnswer = SavedAnswer;
        synchronized(this) {
            // Bit 0x4 refreshes the entered texts and the notes field state but not the
            // question-driven layout.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setQuestion(@Nullable Question Question) {
        this.question = Question;
        synchronized(this) {
            // Bit 0x2 recomputes everything derived from the question type: visibility, hint,
            // input type, line count and picker state.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable InterviewViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 only affects text size, through mask 0x19.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Copying and clearing under the lock keeps bits set by a concurrent setter or text
            // size change for the next pass.
            this.dirtyFlags = 0;
        }
        Question question = this.question;
        SavedAnswer savedAnswer = this.savedAnswer;
        InterviewViewModel viewModel = this.viewModel;
        boolean notesVisible = true;
        QuestionType type;
        String defaultValue;
        boolean isEmail;
        String notesHint;
        int answerVisibility;
        boolean isText;
        String valueNumAsString;
        int numericInputType;
        int textLinesCount;
        String valueTxt;

        // Masks used below: 0x16 is question, saved answer or invalidate-all; 0x12 is question or
        // invalidate-all; 0x14 is saved answer or invalidate-all; 0x19 is text size, view model or
        // invalidate-all. Defaults in the else branches are never applied, because each view
        // update at the end is guarded by a mask covering the bits its inputs were computed under.
        if ((dirtyFlags & 0x16L) != 0) {
                if (question != null) {
                    // read question.type
                    type = question.getType();
                    // read question.defaultValue
                    defaultValue = question.getDefaultValue();
                } else {
                    type = null;
                    defaultValue = null;
                }

                if (savedAnswer != null) {
                    // read savedAnswer.valueTxt
                    valueTxt = savedAnswer.getValueTxt();
                } else {
                    valueTxt = null;
                }

                if ((dirtyFlags & 0x12L) != 0) {
                    isEmail = type == QuestionType.Email;
                    boolean isNumeric = type == QuestionType.Numeric;
                    if ((dirtyFlags & 0x12L) != 0) {
                        dirtyFlags |= isEmail ? 0x40000L : 0x20000L;
                    }
                    if ((dirtyFlags & 0x12L) != 0) {
                        dirtyFlags |= isNumeric ? 0x100000L : 0x80000L;
                    }
                    // read type == QuestionType.Email ? email hint : text hint
                    notesHint = notesInput.getResources().getString(isEmail
                            ? R.string.survey_input_email_answer_hint
                            : R.string.survey_input_text_answer_hint);
                    // Example: a Numeric question shows the answer field and, further down, hides
                    // the notes field; an Email question does the reverse and gets the email hint.
                    answerVisibility = isNumeric ? View.VISIBLE : View.GONE;
                } else {
                    isEmail = false;
                    answerVisibility = 0;
                    notesHint = null;
                }

                isText = type == QuestionType.Text;
                if ((dirtyFlags & 0x12L) != 0) {
                    dirtyFlags |= isText ? 0x40L : 0x20L;
                }
                if ((dirtyFlags & 0x16L) != 0) {
                    if (isText) {
                        // Bit 0x8000, set only for types other than Text, gates the DateTime test
                        // below, so isDateTime is false for Text questions.
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                    }
                }

                if ((dirtyFlags & 0x12L) != 0) {
                    // Input type and line count come from extension functions on the question and
                    // are computed even when it is null.
                    numericInputType = QuestionExtensionsKt.getNumericInputType(question);
                    textLinesCount = QuestionExtensionsKt.getTextLinesCount(question);
                } else {
                    numericInputType = 0;
                    textLinesCount = 0;
                }

                // The numeric answer text is read only when the saved answer or invalidate-all bit
                // is set.
                if ((dirtyFlags & 0x14L) != 0 && savedAnswer != null) {
                    // read savedAnswer.valueNumAsString
                    valueNumAsString = savedAnswer.getValueNumAsString();
                } else {
                    valueNumAsString = null;
                }
        } else {
            valueNumAsString = null;
            type = null;
            defaultValue = null;
            isEmail = false;
            answerVisibility = 0;
            notesHint = null;
            isText = false;
            numericInputType = 0;
            valueTxt = null;
            textLinesCount = 0;
        }

        boolean useDatePicker = false;
        int textSize;
        if ((dirtyFlags & 0x19L) != 0) {
                ObservableInt viewModelTextSizeState;
                if (viewModel != null) {
                    // read viewModel.textSizeState
                    viewModelTextSizeState = viewModel.getTextSizeState();
                } else {
                    viewModelTextSizeState = null;
                }
                // Registering on each pass keeps slot 0 observing the current view model's text
                // size state, or nothing once the view model is null; with no state the size
                // passed on is 0.
                updateRegistration(0, viewModelTextSizeState);

                if (viewModelTextSizeState != null) {
                    // read viewModel.textSizeState.get()
                    textSize = viewModelTextSizeState.get();
                } else {
                    textSize = 0;
                }
        } else {
            textSize = 0;
        }

        boolean emailOrText;
        if ((dirtyFlags & 0x12L) != 0) {
            // emailOrText is true for Email and Text questions; bit 0x80 marks every other type.
            emailOrText = isEmail;
            if (isText) {
                emailOrText = true;
            }
            if ((dirtyFlags & 0x12L) != 0) {
                if (emailOrText) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
        } else {
            emailOrText = false;
        }

        boolean isDateTime = (dirtyFlags & 0x8000L) != 0 && type == QuestionType.DateTime;

        boolean textOrDateTime;
        if ((dirtyFlags & 0x16L) != 0) {
            // textOrDateTime decides whether the question's picker settings are used at all; when
            // true, bits 0x400 and 0x4000 allow reading the time and date picker flags.
            textOrDateTime = isText ? true : isDateTime;
            if ((dirtyFlags & 0x16L) != 0) {
                if (textOrDateTime) {
                    dirtyFlags = dirtyFlags | 0x400L | 0x4000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x200L | 0x2000L;
                }
            }
        } else {
            textOrDateTime = false;
        }

        // The picker flags are read from the question only when those bits are set, so other types
        // never consult them.
        boolean questionUseDatePicker = (dirtyFlags & 0x4000L) != 0 && question != null ? question.getUseDatePicker() : false;
        boolean questionUseTimePicker = (dirtyFlags & 0x400L) != 0 && question != null ? question.getUseTimePicker() : false;

        if ((dirtyFlags & 0x80L) != 0) {
            // For types other than Email or Text this restates isDateTime as a plain type test,
            // which the notes visibility then relies on.
            isDateTime = type == QuestionType.DateTime;
        }

        int notesVisibility;
        if ((dirtyFlags & 0x12L) != 0) {
            // Notes start visible and stay so for Email and Text; other types show them only for
            // DateTime. Example: a DateTime question gets VISIBLE notes, a Numeric one GONE.
            if (!emailOrText) {
                notesVisible = isDateTime;
            }
            if ((dirtyFlags & 0x12L) != 0) {
                dirtyFlags |= notesVisible ? 0x1000L : 0x800L;
            }
            notesVisibility = notesVisible ? View.VISIBLE : View.GONE;
        } else {
            notesVisibility = 0;
        }

        if ((dirtyFlags & 0x16L) != 0) {
            // Both picker flags collapse to false unless the type is Text or DateTime; when the
            // question and saved answer bits are clear the time flag is forced false and the date
            // flag keeps its initial false.
            if (!textOrDateTime) {
                questionUseTimePicker = false;
            }
            useDatePicker = !textOrDateTime ? false : questionUseDatePicker;
        } else {
            questionUseTimePicker = false;
        }

        if ((dirtyFlags & 0x12L) != 0) {
            // setInputType is guarded by a platform level of 3 or higher.
            if (getBuildSdkInt() >= 3) {
                this.answerInput.setInputType(numericInputType);
            }
            this.answerInput.setVisibility(answerVisibility);
            this.notesInput.setHint(notesHint);
            this.notesInput.setLines(textLinesCount);
            this.notesInput.setVisibility(notesVisibility);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            TextViewBindingAdapter.setText(this.answerInput, valueNumAsString);
            TextViewBindingAdapter.setText(this.notesInput, valueTxt);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // Both fields receive the same size value from the text size state, 0 when none is
            // available.
            ViewBindings.setTextSizeSp(this.answerInput, textSize);
            ViewBindings.setTextSizeSp(this.notesInput, textSize);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Watchers are attached only on the invalidate-all pass, which the constructor
            // triggers, so each field gets its write-back listener once.
            TextViewBindingAdapter.setTextWatcher(this.answerInput, null, null, null, valueNumCallback);
            TextViewBindingAdapter.setTextWatcher(this.notesInput, null, null, null, valueTxtCallback);
        }
        if ((dirtyFlags & 0x16L) != 0) {
            // The notes field state receives the resolved picker flags together with the
            // question's default value and the saved text, and is refreshed whenever the question
            // or saved answer changes.
            ViewBindings.setFieldState(this.notesInput, useDatePicker, questionUseTimePicker, defaultValue, valueTxt);
        }
    }
}
