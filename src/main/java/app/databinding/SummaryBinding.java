/*
 * Declares the title and subtitle TextViews of a summary item and two bindable variables, a
 * ProjectViewModel and an InterviewSummary. The binding logic is left to a subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.talrora.dal.entities.InterviewSummary;

import app.viewmodel.ProjectViewModel;

/**
 * Base class for Summary element binding
 */
public abstract class SummaryBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView subtitleView;
    // variables
    @Bindable
    protected ProjectViewModel viewModel;
    /**
     * Stored for a subclass to bind.
     */
    @Bindable
    protected InterviewSummary interviewSummary;

    /**
     * Views arrive already cast from the subclass's bindings array; localFieldCount sets how many
     * observables the subclass may register.
     */
    protected SummaryBinding(Object bindingComponent, View root,
                             int localFieldCount,
                             TextView titleView, TextView subtitleView) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

}
