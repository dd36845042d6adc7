/*
 * Binds one downloaded-project row on tablets to a ProjectSummary and a ProjectsViewModel. The two
 * setters set dirty bits and request a rebind. executeBindings recomputes every row view from the
 * summary when the summary changed or a full refresh is pending. Photos, interviews and records
 * are each shown as uploaded/total with a done or uploading cloud icon, and the upload state
 * toggles a progress bar and a percentage text. A row click hands the current summary to the view
 * model; since nothing is observed, changes inside a summary show only after it is set again.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import survey.table.ViewBindings;
import callback.BindingClickListener;
import app.viewmodel.ProjectsViewModel;

import com.talrora.dal.entities.ProjectSummary;

import ru.siisltd.surveystudio.R;

public class RecyclerProjectDownloadedTabletBindingImpl extends RecyclerProjectDownloadedTabletBinding implements BindingClickListener.ClickHandler {

    /**
     * Only the three views without binding tags are listed here; indices 0–10 come from tags.
     */
    private static final SparseIntArray idIndexes = new SparseIntArray();

    static {
        idIndexes.put(R.id.separator1, 11);
        idIndexes.put(R.id.separator2, 12);
        idIndexes.put(R.id.barrierDownload, 13);
    }

    private final View.OnClickListener clickListener;
    private final ConstraintLayout rootLayout;
    /**
     * 0x1 means view model set, 0x2 summary set, 0x4 full refresh; higher bits are set inside
     * executeBindings to record branch choices.
     */
    private long dirtyFlags = -1L;

    public RecyclerProjectDownloadedTabletBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 14, null, idIndexes));
    }

    private RecyclerProjectDownloadedTabletBindingImpl(DataBindingComponent bindingComponent, View view, Object[] objects) {
        // Local field count 0 means no observables are registered, which is why onFieldChange
        // returns false for every call.
        super(bindingComponent, view, 0
                , (Barrier) objects[13]
                , (ImageView) objects[5]
                , (ImageView) objects[3]
                , (ImageView) objects[7]
                , (ImageView) objects[9]
                , (ProgressBar) objects[10]
                , (TextView) objects[8]
                , (View) objects[11]
                , (View) objects[12]
                , (TextView) objects[2]
                , (TextView) objects[6]
                , (TextView) objects[4]
                , (TextView) objects[1]
        );
        this.recordsIcon.setTag(null);
        this.interviewsIcon.setTag(null);
        this.photosIcon.setTag(null);
        this.downloadGroup.setTag(null);
        this.rootLayout = (ConstraintLayout) objects[0];
        this.rootLayout.setTag(null);
        this.progressBar.setTag(null);
        this.uploadGroup.setTag(null);
        this.interviewsCountText.setTag(null);
        this.photosCountText.setTag(null);
        this.recordsCountText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(view);
        // onClick does not inspect the callback id 1.
        this.clickListener = new BindingClickListener(this, 1);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 7 is the view model and id 4 the project summary; any other id returns false.
        if (7 == variableId) {
            setViewModel((ProjectsViewModel) variable);
        } else if (4 == variableId) {
            setProjectSummary((ProjectSummary) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is inside the 0x6 mask, so a full refresh redraws every view and also attaches
            // the row click listener.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    public void setProjectSummary(ProjectSummary project) {
        this.project = project;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    public void setViewModel(ProjectsViewModel projectsViewModel) {
        // The view model only feeds onClick. Its bit 0x1 lies outside every mask in
        // executeBindings, so setting it updates no view.
        this.presenter = projectsViewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public final void onClick(int callbackId, View callbackView) {
        // Both fields are read at click time. A null summary is passed on to onProjectClicked, and
        // with no view model the click is ignored.
        ProjectsViewModel viewModel = this.presenter;
        ProjectSummary projectSummary = this.project;
        boolean viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.onProjectClicked(projectSummary);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ProjectSummary project = this.project;
        // 0x6 selects a changed summary (0x2) or a full refresh (0x4).
        long projectDirtyFlags = dirtyFlags & 0x6L;
        String projectUploadedPhotosCount = null;
        Drawable recordsDrawable = null;
        Drawable photosDrawable;
        Drawable interviewsDrawable;
        String recordsCountValue;
        int downloadVisibility;
        String projectDisplayTitle;
        String photosCountValue;
        String interviewsCountValue;
        boolean projectInactive;
        String progressValue;
        int uploadVisibility;
        if (projectDirtyFlags != 0L) {
            String projectPhotosCount;
            byte projectProgress;
            byte projectState;
            boolean projectShowDownloadAction;
            String projectInterviewsCount;
            String projectRecordsCount;
            String projectUploadedInterviewsCount;
            String projectUploadedRecordsCount;
            // A null summary yields null texts, zero progress and state, and false flags.
            if (project != null) {
                projectRecordsCount = project.getRecordsCount();
                projectUploadedPhotosCount = project.getUploadedPhotosCount();
                projectDisplayTitle = project.getDisplayTitle();
                projectPhotosCount = project.getPhotosCount();
                projectState = project.getState();
                projectUploadedInterviewsCount = project.getUploadedInterviewsCount();
                projectUploadedRecordsCount = project.getUploadedRecordsCount();
                projectShowDownloadAction = project.getShowDownloadAction();
                projectInactive = project.getInactive();
                projectInterviewsCount = project.getInterviewsCount();
                projectProgress = project.getProgress();
            } else {
                projectInterviewsCount = null;
                projectUploadedInterviewsCount = null;
                projectUploadedRecordsCount = null;
                projectPhotosCount = null;
                projectRecordsCount = null;
                projectDisplayTitle = null;
                projectProgress = 0;
                projectState = 0;
                projectShowDownloadAction = false;
                projectInactive = false;
            }
            if (projectDirtyFlags != 0L) {
                // These high bits only record which branch was taken; nothing in this method tests
                // them afterwards.
                dirtyFlags |= projectShowDownloadAction ? 0x10L : 0x8L;
            }
            // Each counter reads as label, space, uploaded count, '/', total. For example,
            // uploaded '2' of total '5' photos gives the photos label followed by ' 2/5'.
            String photosLabel = photosCountText.getResources().getString(R.string.project_details_photos) + " "
                    + projectUploadedPhotosCount;
            // state 2 means the project is currently uploading
            boolean projectIsUploading = projectState == 2;
            String interviewsLabel = interviewsCountText.getResources().getString(R.string.project_details_interviews) + " "
                    + projectUploadedInterviewsCount;
            String recordsLabel = recordsCountText.getResources().getString(R.string.project_details_audio_records) + " "
                    + projectUploadedRecordsCount;
            downloadVisibility = projectShowDownloadAction ? android.view.View.VISIBLE : android.view.View.GONE;
            // The progress byte becomes a percentage text; for example, 45 gives '45%'.
            String stringValueOfProjectProgress = String.valueOf(projectProgress);
            if ((dirtyFlags & 0x6L) != 0L) {
                dirtyFlags |= projectIsUploading ? 0x40L : 0x20L;
            }
            boolean equalsProjectUploadedPhotosCountProjectPhotosCount;
            // Counts are compared as strings. Equal values pick the done icon; anything else,
            // including a null uploaded count, picks the uploading icon. For example, '3' vs '3'
            // gives ic_cloud_done and '2' vs '3' gives ic_cloud_uploading.
            if (projectUploadedPhotosCount != null) {
                equalsProjectUploadedPhotosCountProjectPhotosCount = projectUploadedPhotosCount.equals(projectPhotosCount);
            } else {
                equalsProjectUploadedPhotosCountProjectPhotosCount = false;
            }
            if ((dirtyFlags & 0x6L) != 0L) {
                dirtyFlags |= equalsProjectUploadedPhotosCountProjectPhotosCount ? 0x100L : 0x80L;
            }
            boolean equalsProjectUploadedRecordsCountProjectRecordsCount;
            if (projectUploadedRecordsCount != null) {
                equalsProjectUploadedRecordsCountProjectRecordsCount = projectUploadedRecordsCount.equals(projectRecordsCount);
            } else {
                equalsProjectUploadedRecordsCountProjectRecordsCount = false;
            }
            if ((dirtyFlags & 0x6L) != 0L) {
                dirtyFlags |= equalsProjectUploadedRecordsCountProjectRecordsCount ? 0x1000L : 0x800L;
            }
            boolean equalsProjectUploadedInterviewsCountProjectInterviewsCount;
            if (projectUploadedInterviewsCount != null) {
                equalsProjectUploadedInterviewsCountProjectInterviewsCount = projectUploadedInterviewsCount.equals(projectInterviewsCount);
            } else {
                equalsProjectUploadedInterviewsCountProjectInterviewsCount = false;
            }
            if ((dirtyFlags & 0x6L) != 0L) {
                dirtyFlags |= equalsProjectUploadedInterviewsCountProjectInterviewsCount ? 0x400L : 0x200L;
            }
            String photosLabelWithSeparator = photosLabel + "/";
            // The progress bar and the percentage text share this one visibility value.
            uploadVisibility = projectIsUploading ? android.view.View.VISIBLE : android.view.View.GONE;
            String interviewsLabelWithSeparator = interviewsLabel + "/";
            String recordsLabelWithSeparator = recordsLabel + "/";
            progressValue = stringValueOfProjectProgress + "%";
            photosDrawable = equalsProjectUploadedPhotosCountProjectPhotosCount
                    ? androidx.appcompat.content.res.AppCompatResources.getDrawable(photosIcon.getContext(), R.drawable.ic_cloud_done)
                    : androidx.appcompat.content.res.AppCompatResources.getDrawable(photosIcon.getContext(), R.drawable.ic_cloud_uploading);
            recordsDrawable = equalsProjectUploadedRecordsCountProjectRecordsCount
                    ? androidx.appcompat.content.res.AppCompatResources.getDrawable(recordsIcon.getContext(), R.drawable.ic_cloud_done)
                    : androidx.appcompat.content.res.AppCompatResources.getDrawable(recordsIcon.getContext(), R.drawable.ic_cloud_uploading);
            interviewsDrawable = equalsProjectUploadedInterviewsCountProjectInterviewsCount
                    ? androidx.appcompat.content.res.AppCompatResources.getDrawable(interviewsIcon.getContext(), R.drawable.ic_cloud_done)
                    : androidx.appcompat.content.res.AppCompatResources.getDrawable(interviewsIcon.getContext(), R.drawable.ic_cloud_uploading);
            photosCountValue = photosLabelWithSeparator + projectPhotosCount;
            interviewsCountValue = interviewsLabelWithSeparator + projectInterviewsCount;
            recordsCountValue = recordsLabelWithSeparator + projectRecordsCount;
        } else {
            progressValue = null;
            interviewsCountValue = null;
            photosCountValue = null;
            interviewsDrawable = null;
            photosDrawable = null;
            recordsCountValue = null;
            projectDisplayTitle = null;
            // These defaults are never applied, because the views are only written under the 0x6
            // mask, which is exactly when this branch is skipped.
            uploadVisibility = 0;
            projectInactive = false;
            downloadVisibility = 0;
        }

        // All row views are written together from the values computed above.
        if ((dirtyFlags & 0x6L) != 0) {
            ViewBindings.setDrawable(this.recordsIcon, recordsDrawable);
            ViewBindings.setDrawable(this.interviewsIcon, interviewsDrawable);
            ViewBindings.setDrawable(this.photosIcon, photosDrawable);
            this.downloadGroup.setVisibility(downloadVisibility);
            this.progressBar.setVisibility(uploadVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.uploadGroup, progressValue);
            this.uploadGroup.setVisibility(uploadVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.interviewsCountText, interviewsCountValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.photosCountText, photosCountValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.recordsCountText, recordsCountValue);
            // The title text and the inactive flag are applied through the ViewBindings helpers.
            ViewBindings.setFormattedText(this.titleText, projectDisplayTitle);
            ViewBindings.setStrikeThrough(this.titleText, projectInactive);
        }
        // The row listener is attached only on a full refresh; it reads the current fields when
        // clicked.
        if ((dirtyFlags & 0x4L) != 0) {
            this.rootLayout.setOnClickListener(this.clickListener);
        }

    }
}
