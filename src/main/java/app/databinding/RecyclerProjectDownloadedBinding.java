/*
 * Declares the abstract binding holder for a downloaded-project row. It keeps final references to
 * the row's barriers, icons, progress bar and texts, plus ProjectSummary and ProjectsViewModel
 * slots for subclasses. The constructor only stores the views it is given, each one in the field
 * at the same position.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ProjectsViewModel;
import com.talrora.dal.entities.ProjectSummary;

public abstract class RecyclerProjectDownloadedBinding extends ViewDataBinding {

    public final Barrier titleBarrier;
    public final Barrier valueBarrier;
    public final ImageView photosIcon;
    public final ImageView recordsIcon;
    public final ImageView interviewsIcon;
    public final ImageView downloadIcon;
    public final ProgressBar progressBar;
    public final TextView progressText;
    public final TextView recordsCountText;
    public final TextView interviewsCountText;
    public final TextView statusText;
    public final TextView photosCountText;
    public final TextView totalText;
    public final TextView sizeText;
    public final TextView titleText;

    /**
     * These hold the bound project and presenter. Both start as null because the constructor never
     * assigns them, and being protected, they are meant to be written by subclasses.
     */
    protected ProjectSummary mProject;
    protected ProjectsViewModel mPresenter;

    /**
     * Arguments are stored by position, not by name, so callers must follow this order. Several
     * names disagree with their fields: for example, the argument titleText fills progressText,
     * and ownerText fills titleText.
     */
    protected RecyclerProjectDownloadedBinding(Object bindingComponent, View root, int localFieldCount
            , Barrier titleBarrier
            , Barrier valueBarrier
            , ImageView photosIcon
            , ImageView recordsIcon
            , ImageView statusIcon
            , ImageView uploadIcon
            , ProgressBar loadingBar
            , TextView titleText
            , TextView subtitleText
            , TextView dateText
            , TextView statusText
            , TextView countText
            , TextView totalText
            , TextView sizeText
            , TextView ownerText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.titleBarrier = titleBarrier;
        this.valueBarrier = valueBarrier;
        this.photosIcon = photosIcon;
        this.recordsIcon = recordsIcon;
        this.interviewsIcon = statusIcon;
        this.downloadIcon = uploadIcon;
        this.progressBar = loadingBar;
        // Most of these fields share the type TextView or ImageView, so a swapped argument still
        // compiles and binds the wrong view.
        this.progressText = titleText;
        this.recordsCountText = subtitleText;
        this.interviewsCountText = dateText;
        this.statusText = statusText;
        this.photosCountText = countText;
        this.totalText = totalText;
        this.sizeText = sizeText;
        this.titleText = ownerText;
    }
}
