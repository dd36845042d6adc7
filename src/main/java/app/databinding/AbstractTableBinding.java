/*
 * Base data-binding class for a scrollable table. A header table and a content table each sit in a
 * BoundHorizontalScrollView, with a separate first-column table and a corner view. The subclass
 * constructor hands all of them in once, and the class also holds an InterviewViewModel variable
 * for subclasses to set.
 */
package app.databinding;

import android.view.View;
import android.widget.TableLayout;

import androidx.databinding.ViewDataBinding;

import com.talrora.app.widgets.BoundHorizontalScrollView;

import app.viewmodel.InterviewViewModel;

public abstract class AbstractTableBinding extends ViewDataBinding {
    public final BoundHorizontalScrollView contentHorizontalScrollView;
    public final TableLayout contentTable;
    public final TableLayout firstColumnTable;
    public final BoundHorizontalScrollView headerScrollView;
    public final TableLayout headerTable;
    public final View cornerPlaceholder;

    protected InterviewViewModel viewModel;

    /**
     * Views arrive in whatever order the subclass takes them from its mapped bindings array.
     * TableBinding passes slots 5, 6, 4, 2, 3 and 1 here, so the parameter order must match that
     * mapping.
     */
    protected AbstractTableBinding(Object bindingComponent, View root,
                                   int localFieldCount, BoundHorizontalScrollView contentScrollView,
                                   TableLayout contentTable, TableLayout firstColumnTable,
                                   BoundHorizontalScrollView headerScrollView, TableLayout headerTable,
                                   View leftTopCornerPlaceholder) {
        super(bindingComponent, root, localFieldCount);
        this.contentHorizontalScrollView = contentScrollView;
        this.contentTable = contentTable;
        this.firstColumnTable = firstColumnTable;
        this.headerScrollView = headerScrollView;
        this.headerTable = headerTable;
        this.cornerPlaceholder = leftTopCornerPlaceholder;
    }

    public InterviewViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(InterviewViewModel viewModel);
}
