/*
 * Declares the views of a project info tab, namely a start button, header, footer, counters list,
 * swipe-to-refresh container and three text views, plus the ProjectViewModel variable.
 * TabProjectInfoBindingImpl extends it with the observable tracking and the view updates.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ProjectViewModel;

public abstract class TabProjectInfoBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.Button startButton;

    @NonNull
    public final android.widget.LinearLayout footer;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout header;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerViewCounters;

    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;

    @NonNull
    public final android.widget.TextView firstTextView;

    @NonNull
    public final android.widget.TextView secondTextView;

    @NonNull
    public final android.widget.TextView titleTextView;

    /**
     * Holds the model set through the subclass's setViewModel, whose reads drive every bound view;
     * null until set.
     */
    @Nullable
    protected ProjectViewModel viewModel;

    /**
     * Each view goes into the field of the same name in parameter order; localFieldCount is the
     * number of observable slots the subclass watches, 8 for TabProjectInfoBindingImpl.
     */
    protected TabProjectInfoBinding(Object bindingComponent, View root, int localFieldCount,
                                    android.widget.Button startButton, android.widget.LinearLayout footer, androidx.constraintlayout.widget.ConstraintLayout header, androidx.recyclerview.widget.RecyclerView recyclerViewCounters, androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout, android.widget.TextView firstTextView, android.widget.TextView secondTextView, android.widget.TextView titleTextView) {
        super(bindingComponent, root, localFieldCount);
        this.startButton = startButton;
        this.footer = footer;
        this.header = header;
        this.recyclerViewCounters = recyclerViewCounters;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
        this.titleTextView = titleTextView;
    }

    public ProjectViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(@Nullable ProjectViewModel viewModel);

}
