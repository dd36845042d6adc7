/*
 * Binds a ProjectSummary to a row. executeBindings reads the summary's state, progress, title,
 * inactive and showDownloadAction values, sets the visibility of an image, a progress bar and a
 * progress text, and hands the title and inactive flag to ViewBindings helpers for recordsText. A
 * click on the row calls the ProjectsViewModel's onProjectClicked with the current summary. Both
 * values are plain variables, not observables, so only setSummary, setViewModel and invalidateAll
 * mark the binding dirty.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.talrora.dal.entities.ProjectSummary;

import survey.table.ViewBindings;
import callback.BindingClickListener;
import app.viewmodel.ProjectsViewModel;

public class RecyclerProjectNotDownloadedBindingImpl extends RecyclerProjectNotDownloadedBinding implements BindingClickListener.ClickHandler {

    /**
     * Null because every view is found by binding tag: slot 0 is the root, slots 1 and 2 hold the
     * two text views, slot 3 the image and slot 4 the progress bar.
     */
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Bits: 0x1 new view model, 0x2 new summary, 0x4 full invalidate. It starts as all ones until
     * the constructor's invalidateAll replaces it with 0x4.
     */
    private long mDirtyFlags = -1L;

    private final LinearLayout mRoot;

    private final View.OnClickListener mClickListener;

    public RecyclerProjectNotDownloadedBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private RecyclerProjectNotDownloadedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (ImageView) bindings[3],
                (ProgressBar) bindings[4],
                (TextView) bindings[2],
                (TextView) bindings[1]);
        this.imageView.setTag(null);
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        this.progressBar.setTag(null);
        this.interviewsText.setTag(null);
        this.recordsText.setTag(null);
        setRootTag(root);
        // listeners
        mClickListener = new BindingClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 7 sets the view model and id 4 the summary; any other id returns false.
        if (7 == variableId) {
            setViewModel((ProjectsViewModel) variable);
        }
        else if (4 == variableId) {
            setSummary((ProjectSummary) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    public void setSummary(ProjectSummary summary) {
        this.projectSummary = summary;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    public void setViewModel(ProjectsViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 0x1 lies outside the 0x6 mask in executeBindings, so a new view model changes no
            // view; onClick reads it only when the row is clicked.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        ProjectsViewModel viewModel = this.viewModel;
        ProjectSummary projectSummary = this.projectSummary;

        // Without a view model the click is ignored; the summary is passed as it is, including
        // null.
        boolean viewModelJavaLangObjectNull = viewModel != null;
        if (viewModelJavaLangObjectNull) {
            viewModel.onProjectClicked(projectSummary);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int interviewsVisibility = 0;
        int progressBarVisibility = 0;
        ProjectSummary projectSummary = this.projectSummary;
        int downloadActionVisibility = 0;
        String progressText = null;
        boolean projectSummaryInactive = false;
        String projectSummaryDisplayTitle = null;
        byte projectSummaryProgress = 0;
        boolean stateUpdating = false;
        boolean stateNoLocal = false;
        boolean projectSummaryShowDownloadAction = false;
        byte projectSummaryState = 0;

        // Runs on a new summary or a full invalidate. With a null summary every value keeps its
        // default: state 0 hides the progress bar, the progress text is hidden, no download action
        // hides the image, and the text becomes "0%".
        if ((dirtyFlags & 0x6L) != 0) {

                if (projectSummary != null) {
                    // read projectSummary.state
                    projectSummaryState = projectSummary.getState();
                    // read projectSummary.showDownloadAction
                    projectSummaryShowDownloadAction = projectSummary.getShowDownloadAction();
                    // read projectSummary.inactive
                    projectSummaryInactive = projectSummary.getInactive();
                    // read projectSummary.displayTitle
                    projectSummaryDisplayTitle = projectSummary.getDisplayTitle();
                    // read projectSummary.progress
                    projectSummaryProgress = projectSummary.getProgress();
                }

                if ((dirtyFlags & 0x6L) != 0) {
                    if (projectSummaryShowDownloadAction) {
                        // These bits only record which branch was taken on the local copy; they
                        // are not written back to mDirtyFlags.
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                }

                    // State 2 shows the progress text and state 0 hides the progress bar; for
                    // example, state 1 leaves the progress bar visible and the progress text gone.
                    stateUpdating = projectSummaryState == 2;
                    stateNoLocal = projectSummaryState == 0;

                downloadActionVisibility = projectSummaryShowDownloadAction ? View.VISIBLE : View.GONE;
                // The byte progress is turned into decimal text, so a progress of 42 becomes "42%"
                // below.
                String projectSummaryProgressString = String.valueOf(projectSummaryProgress);

                if ((dirtyFlags & 0x6L) != 0) {
                    if (stateUpdating) {
                        dirtyFlags |= 0x10L;
                    } else {
                        dirtyFlags |= 0x8L;
                    }
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    if (stateNoLocal) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }

                    interviewsVisibility = stateUpdating ? View.VISIBLE : View.GONE;
                    progressBarVisibility = stateNoLocal ? View.GONE : View.VISIBLE;
                // read String.valueOf(projectSummary.progress) + "%"
                progressText = projectSummaryProgressString + "%";
                }

        if ((dirtyFlags & 0x6L) != 0) {
                this.imageView.setVisibility(downloadActionVisibility);
                this.progressBar.setVisibility(progressBarVisibility);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.interviewsText, progressText);
                this.interviewsText.setVisibility(interviewsVisibility);
                ViewBindings.setFormattedText(this.recordsText, projectSummaryDisplayTitle);
                ViewBindings.setStrikeThrough(this.recordsText, projectSummaryInactive);
        }
        // The row click listener is attached only on a full invalidate, which the constructor
        // requests.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mRoot.setOnClickListener(mClickListener);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The binding has zero local fields and registers no observables, so this never requests a
        // rebind.
        return false;
    }
}
