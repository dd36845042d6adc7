/*
 * Renders one project list row from a ProjectSummary and forwards taps on the row to a
 * ProjectsViewModel. setProject and setPresenter store their value, mark a dirty bit and request a
 * rebind. When the project or a full rebind is pending, executeBindings derives counts, icons,
 * progress and visibility from the summary and writes them to the views. The presenter is read
 * only inside onClick, never during binding, so replacing it changes what a tap does without
 * touching any view. No observable fields are registered, so only the setters and invalidateAll
 * trigger rebinds.
 */
package app.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.talrora.dal.entities.ProjectSummary;

import survey.table.ViewBindings;
import callback.BindingClickListener;
import app.viewmodel.ProjectsViewModel;

public class RecyclerProjectDownloadedBindingImpl extends RecyclerProjectDownloadedBinding implements BindingClickListener.ClickHandler {

    /**
     * Slots 11 to 15 are found by id. Slots 1 to 10 and the root at 0 carry binding tags, which
     * the constructor clears.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ru.siisltd.surveystudio.R.id.textInterviewsTitle, 11);
        sViewsWithIds.put(ru.siisltd.surveystudio.R.id.textRecordsTitle, 12);
        sViewsWithIds.put(ru.siisltd.surveystudio.R.id.textPhotosTitle, 13);
        sViewsWithIds.put(ru.siisltd.surveystudio.R.id.barrier, 14);
        sViewsWithIds.put(ru.siisltd.surveystudio.R.id.barrierDownload, 15);
    }
    /**
     * Low bits: 0x1 marks the presenter, 0x2 the project and 0x4 a full rebind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * Routes a row click to onClick through the ClickHandler interface this class implements.
     */
    private final View.OnClickListener mCallback42;

    public RecyclerProjectDownloadedBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Sixteen slots match indices 0 through 15 read by the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, null, sViewsWithIds));
    }
    private RecyclerProjectDownloadedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, matching onFieldChange below, which ignores every notification.
        super(bindingComponent, root, 0
            , (Barrier) bindings[14]
            , (Barrier) bindings[15]
            , (ImageView) bindings[3]
            , (ImageView) bindings[2]
            , (ImageView) bindings[4]
            , (ImageView) bindings[9]
            , (ProgressBar) bindings[10]
            , (TextView) bindings[8]
            , (TextView) bindings[6]
            , (TextView) bindings[5]
            , (TextView) bindings[11]
            , (TextView) bindings[7]
            , (TextView) bindings[13]
            , (TextView) bindings[12]
            , (TextView) bindings[1]
            );
        this.recordsIcon.setTag(null);
        this.interviewsIcon.setTag(null);
        this.photosIcon.setTag(null);
        this.downloadIcon.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressBar.setTag(null);
        this.progressText.setTag(null);
        this.recordsCountText.setTag(null);
        this.interviewsCountText.setTag(null);
        this.photosCountText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // Source id 1 comes back as sourceId in onClick. With a single callback
        // it is not checked there.
        mCallback42 = new BindingClickListener(this, 1);
        // Runs after the listener is built, so the first pass, flagged 0x4, can attach it to the
        // row.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 7 and 4 are the ids setPresenter and setProject report through
        // notifyPropertyChanged. Any other id returns false.
        if (7 == variableId) {
            setPresenter((ProjectsViewModel) variable);
        }
        else if (4 == variableId) {
            setProject((ProjectSummary) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setProject(@Nullable ProjectSummary Project) {
        this.mProject = Project;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setPresenter(@Nullable ProjectsViewModel Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // Only bit 0x1 is set, and executeBindings tests 0x6 and 0x4, so a presenter change
            // alone updates no view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change can dirty this binding.
        return false;
    }

    @Override
    public final void onClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        // presenter
        ProjectsViewModel presenter = mPresenter;
        // projectSummary
        ProjectSummary projectSummary = mProject;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;

        // Presenter and project are read at click time, so the latest setter values apply. A null
        // presenter drops the tap; a null project is still passed on.
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {
            presenter.onProjectClicked(projectSummary);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        ProjectSummary projectSummary = mProject;
        // Nonzero when the project changed or a full rebind is pending. Every view value below
        // depends on it.
        long projectDirty = dirtyFlags & 0x6L;
        String uploadedPhotosCount = null;
        Drawable recordsDrawable = null;
        Drawable interviewsDrawable;
        String interviewsCountString;
        String photosCountString;
        String displayTitle;
        boolean inactive;
        String recordsCountString;
        Drawable photosDrawable;
        int downloadVisibility;
        String progressString;
        int progressVisibility;
        if (projectDirty != 0) {
            String photosCount;
            byte progress;
            byte state;
            boolean showDownloadAction;
            String interviewsCount;
            String recordsCount;
            String uploadedInterviewsCount;
            String uploadedRecordsCount;
            // A null summary falls back to null strings, zero progress and state, and false flags;
            // the views are still written.
            if (projectSummary != null) {
                recordsCount = projectSummary.getRecordsCount();
                uploadedPhotosCount = projectSummary.getUploadedPhotosCount();
                displayTitle = projectSummary.getDisplayTitle();
                photosCount = projectSummary.getPhotosCount();
                state = projectSummary.getState();
                uploadedInterviewsCount = projectSummary.getUploadedInterviewsCount();
                uploadedRecordsCount = projectSummary.getUploadedRecordsCount();
                showDownloadAction = projectSummary.getShowDownloadAction();
                inactive = projectSummary.getInactive();
                interviewsCount = projectSummary.getInterviewsCount();
                progress = projectSummary.getProgress();
            } else {
                interviewsCount = null;
                uploadedInterviewsCount = null;
                uploadedRecordsCount = null;
                photosCount = null;
                recordsCount = null;
                displayTitle = null;
                progress = 0;
                state = 0;
                showDownloadAction = false;
                inactive = false;
            }
            if (projectDirty != 0) {
                dirtyFlags |= showDownloadAction ? 0x10L : 0x8L;
            }
            // Concatenation turns a null count into the text null, so a null summary renders
            // null/null in each count view.
            String uploadedPhotosPrefix = uploadedPhotosCount + "/";
            // state 2 shows the progress bar and percentage
            boolean inProgress = state == 2;
            String uploadedInterviewsPrefix = uploadedInterviewsCount + "/";
            String uploadedRecordsPrefix = uploadedRecordsCount + "/";
            // GONE rather than INVISIBLE, so a hidden download icon gives up its layout space.
            downloadVisibility = showDownloadAction ? View.VISIBLE : View.GONE;
            String progressValue = String.valueOf(progress);
            if ((dirtyFlags & 0x6L) != 0) {
                dirtyFlags |= inProgress ? 0x40L : 0x20L;
            }
            boolean photosUploaded;
            // Upload counts as complete only when the uploaded count string equals the total
            // string exactly. 5 and 5 match; 3 and 5, or 05 and 5, do not. A null uploaded count
            // never matches.
            if (uploadedPhotosCount != null) {
                photosUploaded = uploadedPhotosCount.equals(photosCount);
            } else {
                photosUploaded = false;
            }
            if ((dirtyFlags & 0x6L) != 0) {
                dirtyFlags |= photosUploaded ? 0x100L : 0x80L;
            }
            boolean recordsUploaded;
            if (uploadedRecordsCount != null) {
                recordsUploaded = uploadedRecordsCount.equals(recordsCount);
            } else {
                recordsUploaded = false;
            }
            if ((dirtyFlags & 0x6L) != 0) {
                dirtyFlags |= recordsUploaded ? 0x1000L : 0x800L;
            }
            boolean interviewsUploaded;
            if (uploadedInterviewsCount != null) {
                interviewsUploaded = uploadedInterviewsCount.equals(interviewsCount);
            } else {
                interviewsUploaded = false;
            }
            if ((dirtyFlags & 0x6L) != 0) {
                dirtyFlags |= interviewsUploaded ? 0x400L : 0x200L;
            }
            // Example: 3 of 5 photos uploaded gives 3/5 with the uploading cloud icon; 5 of 5
            // gives 5/5 with the done icon.
            photosCountString = uploadedPhotosPrefix + photosCount;
            progressVisibility = inProgress ? View.VISIBLE : View.GONE;
            interviewsCountString = uploadedInterviewsPrefix + interviewsCount;
            recordsCountString = uploadedRecordsPrefix + recordsCount;
            // The byte progress prints as a signed decimal, so 42 becomes 42%, shown only while
            // state is 2.
            progressString = progressValue + "%";
            // Drawables are resolved through AppCompatResources with each icon's own context, so
            // vector drawables and that context's theme apply.
            Context photosContext = photosIcon.getContext();
            photosDrawable = photosUploaded
                    ? AppCompatResources.getDrawable(photosContext, ru.siisltd.surveystudio.R.drawable.ic_cloud_done)
                    : AppCompatResources.getDrawable(photosContext, ru.siisltd.surveystudio.R.drawable.ic_cloud_uploading);
            Context recordsContext = recordsIcon.getContext();
            recordsDrawable = recordsUploaded
                    ? AppCompatResources.getDrawable(recordsContext, ru.siisltd.surveystudio.R.drawable.ic_cloud_done)
                    : AppCompatResources.getDrawable(recordsContext, ru.siisltd.surveystudio.R.drawable.ic_cloud_uploading);
            interviewsDrawable = interviewsUploaded
                    ? AppCompatResources.getDrawable(interviewsIcon.getContext(), ru.siisltd.surveystudio.R.drawable.ic_cloud_done)
                    : AppCompatResources.getDrawable(interviewsIcon.getContext(), ru.siisltd.surveystudio.R.drawable.ic_cloud_uploading);
        } else {
            // Reached when only the presenter bit is set. These placeholders are never written,
            // because the 0x6 check below also fails.
            photosDrawable = null;
            interviewsDrawable = null;
            progressString = null;
            recordsCountString = null;
            interviewsCountString = null;
            photosCountString = null;
            displayTitle = null;
            progressVisibility = 0;
            inactive = false;
            downloadVisibility = 0;
        }

        // Uses the same mask as projectDirty, so views change exactly when the values above were
        // derived.
        if ((dirtyFlags & 0x6L) != 0) {
                ViewBindings.setDrawable(this.recordsIcon, recordsDrawable);
                ViewBindings.setDrawable(this.interviewsIcon, interviewsDrawable);
                ViewBindings.setDrawable(this.photosIcon, photosDrawable);
                this.downloadIcon.setVisibility(downloadVisibility);
                this.progressBar.setVisibility(progressVisibility);
                TextViewBindingAdapter.setText(this.progressText, progressString);
                this.progressText.setVisibility(progressVisibility);
                TextViewBindingAdapter.setText(this.recordsCountText, recordsCountString);
                TextViewBindingAdapter.setText(this.interviewsCountText, interviewsCountString);
                TextViewBindingAdapter.setText(this.photosCountText, photosCountString);
                // Both the title text and its strike-through follow the summary; inactive is false
                // for a null summary.
                ViewBindings.setFormattedText(this.titleText, displayTitle);
                ViewBindings.setStrikeThrough(this.titleText, inactive);
        }
        // Set only on a full rebind: the listener object never changes, and it reads presenter and
        // project only when clicked.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView0.setOnClickListener(mCallback42);
        }
    }
}
