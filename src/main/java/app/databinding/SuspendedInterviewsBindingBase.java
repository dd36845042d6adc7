/*
 * Abstract base for the suspended-interviews binding that holds the list and text view references
 * and the view model; setViewModel is left to the subclass, which owns the dirty tracking.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel.ProjectViewModel;

abstract public class SuspendedInterviewsBindingBase extends ViewDataBinding {

    public final RecyclerView recyclerViewSuspendedInterviews;

    public final TextView textView;

    /**
     * Written by the subclass's setViewModel and read when bindings execute.
     */
    protected ProjectViewModel viewModel;

    protected SuspendedInterviewsBindingBase(Object component, View root, int localFieldCount, RecyclerView recyclerView, TextView textView) {
        super(component, root, localFieldCount);

        this.recyclerViewSuspendedInterviews = recyclerView;
        this.textView = textView;
    }

    public ProjectViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(ProjectViewModel viewModel);
}
