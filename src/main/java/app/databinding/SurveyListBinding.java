/*
 * Declares the views of a survey list screen, namely an app bar, an included toolbar binding, two
 * interview lists with their count, empty and header views, and a bottom layout, plus the
 * ProjectDetailsViewModel variable. A subclass supplies setViewModel and the binding logic; the
 * constructor only stores the views it is given.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ProjectDetailsViewModel;

public abstract class SurveyListBinding extends ViewDataBinding {

    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBarLayout;

    @NonNull
    public final ToolbarBinding includeToolbar;

    @NonNull
    public final android.widget.TextView notUploadedCountTextView;

    @NonNull
    public final android.widget.ImageView iconImage;

    @NonNull
    public final android.widget.LinearLayout notUploadedHeader;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerViewNotUploadedInterviews;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerViewUploadedInterviews;

    @NonNull
    public final android.widget.TextView notUploadedEmptyTextView;

    @NonNull
    public final android.widget.TextView uploadedCountTextView;

    @NonNull
    public final android.widget.ImageView avatarImage;

    @NonNull
    public final android.widget.LinearLayout bottomLayout;

    /**
     * Set through a subclass's setViewModel and null until then.
     */
    @Nullable
    protected ProjectDetailsViewModel viewModel;

    /**
     * Views are assigned by position, and several parameter names differ from the fields they
     * fill: subtitleText becomes notUploadedCountTextView, infoLayout notUploadedHeader, listView
     * and gridView the not-uploaded and uploaded lists, countText notUploadedEmptyTextView and
     * statusText uploadedCountTextView, so callers must keep this order.
     */
    protected SurveyListBinding(Object bindingComponent, View root, int localFieldCount,
                               com.google.android.material.appbar.AppBarLayout appBar, ToolbarBinding toolbar, android.widget.TextView subtitleText, android.widget.ImageView iconImage, android.widget.LinearLayout infoLayout, androidx.recyclerview.widget.RecyclerView listView, androidx.recyclerview.widget.RecyclerView gridView, android.widget.TextView countText, android.widget.TextView statusText, android.widget.ImageView avatarImage, android.widget.LinearLayout bottomLayout) {
        super(bindingComponent, root, localFieldCount);
        this.appBarLayout = appBar;
        this.includeToolbar = toolbar;
        this.notUploadedCountTextView = subtitleText;
        this.iconImage = iconImage;
        this.notUploadedHeader = infoLayout;
        this.recyclerViewNotUploadedInterviews = listView;
        this.recyclerViewUploadedInterviews = gridView;
        this.notUploadedEmptyTextView = countText;
        this.uploadedCountTextView = statusText;
        this.avatarImage = avatarImage;
        this.bottomLayout = bottomLayout;
    }

    /**
     * Returns whatever was last stored, possibly null.
     */
    public ProjectDetailsViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(@Nullable ProjectDetailsViewModel viewModel);

}
