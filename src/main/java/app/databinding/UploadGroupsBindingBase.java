/*
 * Abstract base for an upload-groups binding that stores the screen's view references as public
 * final fields and keeps the view model for subclasses, which must implement setViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import app.viewmodel.ProjectsViewModel;

abstract public class UploadGroupsBindingBase extends ViewDataBinding {

    public final AppBarLayout appBarLayout;

    /**
     * Holds the nested binding of an included toolbar layout, not a view.
     */
    public final ToolbarBinding includeToolbar;

    public final TextView tvNotUploadedValue;

    public final ImageView notUploadedIndicator;

    public final LinearLayout notUploadedGroup;

    public final RecyclerView notUploadedRecyclerView;

    public final RecyclerView uploadedRecyclerView;

    public final SwipeRefreshLayout swipeRefreshLayout;

    public final TextView tvNotUploadedTitle;

    public final TextView tvUploadedTitle;

    public final TextView tvUploadedValue;

    public final ImageView uploadedIndicator;

    public final LinearLayout uploadedGroup;

    /**
     * Written by the subclass's setViewModel and returned unchanged by getViewModel.
     */
    protected ProjectsViewModel viewModel;

    /**
     * Views are passed by position, and several share a type (four TextViews, and two each of
     * ImageView, LinearLayout and RecyclerView). A caller that swaps two of the same type still
     * compiles but wires the wrong view to a field. Fields follow the parameters below; for
     * example, notUploadedCardsIndicatorTextView goes to tvNotUploadedValue.
     */
    protected UploadGroupsBindingBase(Object component, View root, int localFieldCount
                , AppBarLayout appBarLayout
                , ImageView notUploadedIndicator
                , LinearLayout notUploadedLayout
                , ToolbarBinding toolbarBinding
                , ImageView uploadedIndicator
                , LinearLayout uploadedLayout
                , RecyclerView notUploadedRecyclerView
                , RecyclerView uploadedRecyclerView
                , SwipeRefreshLayout swipeRefreshLayout
                , TextView notUploadedTitle
                , TextView notUploadedCardsIndicatorTextView
                , TextView uploadedTitle
                , TextView uploadIndicatorTextView
        ) {

        // localFieldCount tells ViewDataBinding how many observable slots the subclass will
        // register.
        super(component, root, localFieldCount);

        this.appBarLayout = appBarLayout;

        this.notUploadedIndicator = notUploadedIndicator;

        this.notUploadedGroup = notUploadedLayout;

        this.includeToolbar = toolbarBinding;

        this.uploadedIndicator = uploadedIndicator;

        this.uploadedGroup = uploadedLayout;

        this.notUploadedRecyclerView = notUploadedRecyclerView;

        this.uploadedRecyclerView = uploadedRecyclerView;

        this.swipeRefreshLayout = swipeRefreshLayout;

        this.tvNotUploadedTitle = notUploadedTitle;

        this.tvNotUploadedValue = notUploadedCardsIndicatorTextView;

        this.tvUploadedTitle = uploadedTitle;

        this.tvUploadedValue = uploadIndicatorTextView;
    }

    public ProjectsViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(ProjectsViewModel viewModel);
}
