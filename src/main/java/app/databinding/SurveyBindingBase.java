/*
 * Abstract data-binding base for a survey screen. It exposes a description HtmlTextView and a
 * RecyclerView and holds a bindable InterviewViewModel, which subclasses must provide a setter
 * for.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import app.viewmodel.InterviewViewModel;

public abstract class SurveyBindingBase extends ViewDataBinding {

    public final HtmlTextView clickTestText;

    public final RecyclerView listView;

    @Bindable
    protected InterviewViewModel viewModel;

    /**
     * The descriptionView parameter is stored in clickTestText.
     */
    protected SurveyBindingBase(Object bindingComponent, View root, int localFieldCount, HtmlTextView descriptionView, RecyclerView listView) {
        super(bindingComponent, root, localFieldCount);
        this.clickTestText = descriptionView;
        this.listView = listView;
    }

    /**
     * Returns whatever the subclass setter stored, or null before any model is set.
     */
    public InterviewViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Abstract so each layout binding decides whether setting the model also marks views dirty and
     * requests a rebind.
     */
    public abstract void setViewModel(@Nullable InterviewViewModel viewModel);

}
