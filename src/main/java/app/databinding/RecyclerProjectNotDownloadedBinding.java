/*
 * Abstract binding for a not-yet-downloaded project row. It holds an image, a progress bar and
 * records/interviews text views fixed at construction, plus the ProjectsViewModel and
 * ProjectSummary fields that subclasses fill.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.ProjectsViewModel;

import com.talrora.dal.entities.ProjectSummary;

public abstract class RecyclerProjectNotDownloadedBinding extends ViewDataBinding {

    public final ImageView imageView;
    public final ProgressBar progressBar;
    public final TextView recordsText;
    public final TextView interviewsText;
    protected ProjectsViewModel viewModel;
    protected ProjectSummary projectSummary;

    protected RecyclerProjectNotDownloadedBinding(Object bindingComponent, View root, int localFieldCount,
                                   ImageView imageView, ProgressBar progressBar,
                                   TextView recordsText, TextView interviewsText) {
        // The four views are stored as passed, without checks; localFieldCount sets how many
        // observables a subclass may register.
        super(bindingComponent, root, localFieldCount);
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.recordsText = recordsText;
        this.interviewsText = interviewsText;
    }
}
