/*
 * Abstract base for a list-screen binding. It exposes an icon, a root ConstraintLayout, a
 * RecyclerView and an empty-state text view, plus an InterviewViewModel that getViewModel reads
 * and subclasses supply through setViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel.InterviewViewModel;

/**
 * Holds the views of a list layout. The views are fixed at construction; only mViewModel, left to
 * subclasses, can change.
 */
public abstract class RecyclerListBaseBinding extends ViewDataBinding {

    public final ImageView icon;
    public final ConstraintLayout rootLayout;
    public final RecyclerView recyclerView;
    public final TextView emptyText;
    protected InterviewViewModel mViewModel;

    protected RecyclerListBaseBinding(Object bindingComponent, View root, int localFieldCount,
                                      ImageView icon, ConstraintLayout rootLayout,
                                      RecyclerView recyclerView, TextView emptyText) {
        // localFieldCount is the number of observable slots the subclass registers; the four views
        // are stored as given, without checks.
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.emptyText = emptyText;
    }

    public InterviewViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setViewModel(InterviewViewModel viewModel);
}
