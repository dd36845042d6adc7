/*
 * Declares the answer editor's two EditText views and three bindable variables: an
 * InterviewViewModel, a Question and a SavedAnswer. The abstract setters are left to a subclass,
 * which binds them to the inputs.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.talrora.dal.models.Question;
import com.talrora.dal.models.SavedAnswer;

import app.viewmodel.InterviewViewModel;

/**
 * Base class for answer editor binding
 */
public abstract class QuestionAnswerBinding extends ViewDataBinding {
    /**
     * Set once by the constructor from the subclass's bindings array.
     */
    @NonNull
    public final EditText answerInput;
    @NonNull
    public final EditText notesInput;
    // variables
    @Bindable
    protected InterviewViewModel viewModel;
    @Bindable
    protected Question question;
    @Bindable
    protected SavedAnswer savedAnswer;

    /**
     * Views arrive already cast from the subclass's bindings array; localFieldCount is how many
     * observables the subclass can register.
     */
    protected QuestionAnswerBinding(Object bindingComponent, View root,
                                    int localFieldCount,
                                    EditText answerInput, EditText notesInput) {
        super(bindingComponent, root, localFieldCount);
        this.answerInput = answerInput;
        this.notesInput = notesInput;
    }

    public InterviewViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(@Nullable InterviewViewModel viewModel);

    /**
     * Returns whatever setQuestion last stored, or null if it was never called.
     */
    public Question getQuestion() {
        return question;
    }

    public abstract void setQuestion(@Nullable Question question);

    public abstract void setSavedAnswer(@Nullable SavedAnswer savedAnswer);

}
