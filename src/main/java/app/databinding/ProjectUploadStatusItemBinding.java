/*
 * Shows one project's upload status: the project title plus three lines giving failed interview,
 * photo and audio record counts, each hidden when its count is absent. setStatus stores the
 * status, marks it dirty and requests a rebind; executeBindings reads the four values, builds each
 * line from a string resource and the count, and sets text and visibility together. No fields are
 * observed, so a changed status object is picked up only when setStatus or invalidateAll is called
 * again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import androidx.databinding.adapters.TextViewBindingAdapter;

import com.talrora.dal.entities.ProjectUploadStatus;

import ru.siisltd.surveystudio.R;

public class ProjectUploadStatusItemBinding extends ProjectUploadStatusBinding  {

    /**
     * A null id map means mapBindings fills all five slots without id lookups.
     */
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout rootLayout;

    // flag bits: 0x1 status, 0x2 invalidate all
    private long dirtyFlags = -1;
    public ProjectUploadStatusItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private ProjectUploadStatusItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is the title, 2 interviews, 3 audio and 4 photos; the super arguments are ordered
        // to match the base class fields.
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[1]
            );
        this.interviewsText.setTag(null);
        this.photosText.setTag(null);
        this.audioText.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // Schedules the first full pass; with no status set, all three count lines start hidden
        // and the title empty.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return (dirtyFlags != 0);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Variable id 4 is the status; any other id returns false.
            if (4 == variableId) {
                setStatus((ProjectUploadStatus) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is invalidate-all; mask 0x3 in executeBindings includes it, so every
                // view is refreshed.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so field changes never occur here.
        return false;
    }

    public void setStatus(@Nullable ProjectUploadStatus Status) {
        this.mStatus = Status;
        synchronized(this) {
            // Bit 0x1 marks the status; it is the only other bit mask 0x3 tests.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Taking and clearing the bits under one lock keeps a setStatus call made during
            // binding for the next pass.
            this.dirtyFlags = 0;
        }
        ProjectUploadStatus status = this.mStatus;
        String audioString = null;
        String interviewsString = null;
        String photosString = null;
        String projectTitle = null;
        int audioVisibility = 0;
        int photosVisibility = 0;
        int interviewsVisibility = 0;

        // Example: a status with failedPhotos 3 and failedRecords null gives the photos line as
        // its resource label, a space and 3, made VISIBLE, while the audio line gets the label
        // followed by null but is made GONE, so that text is never seen.
        if ((dirtyFlags & 0x3L) != 0) {
                Long failedRecords = null;
                Long failedPhotos = null;
                Long failedInterviews = null;
                // With a null status every count stays null, which hides all three lines below.
                if (status != null) {
                    // read status.failedRecords
                    failedRecords = status.getFailedRecords();
                    // read status.failedPhotos
                    failedPhotos = status.getFailedPhotos();
                    // read status.projectTitle
                    projectTitle = status.getProjectTitle();
                    // read status.failedInterviews
                    failedInterviews = status.getFailedInterviews();
                }

            // read status.failedRecords == null
            boolean failedRecordsMissing = (failedRecords == null);
            // read audioText.getResources().getString(R.string.project_details_audio_records) + " " + status.failedRecords
            audioString = audioText.getResources().getString(R.string.project_details_audio_records) + " " + failedRecords;
            // read photosText.getResources().getString(R.string.project_details_photos) + " " + status.failedPhotos
            photosString = photosText.getResources().getString(R.string.project_details_photos) + " " + failedPhotos;
            // read status.failedPhotos == null
            boolean failedPhotosMissing = (failedPhotos == null);
            // read status.failedInterviews == null
            boolean failedInterviewsMissing = (failedInterviews == null);
            // read interviewsText.getResources().getString(R.string.project_details_interviews) + " " + status.failedInterviews
            interviewsString = interviewsText.getResources().getString(R.string.project_details_interviews) + " " + failedInterviews;
            if((dirtyFlags & 0x3L) != 0) {
                if(failedRecordsMissing) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(failedPhotosMissing) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(failedInterviewsMissing) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


            // read status.failedRecords == null ? View.GONE : View.VISIBLE
            audioVisibility = failedRecordsMissing ? View.GONE : View.VISIBLE;
            // read status.failedPhotos == null ? View.GONE : View.VISIBLE
            photosVisibility = failedPhotosMissing ? View.GONE : View.VISIBLE;
            // read status.failedInterviews == null ? View.GONE : View.VISIBLE
            interviewsVisibility = failedInterviewsMissing ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // All four views are written whenever the status or invalidate-all bit is set; setText
            // leaves a view alone when its content is unchanged.
            TextViewBindingAdapter.setText(this.interviewsText, interviewsString);
            this.interviewsText.setVisibility(interviewsVisibility);
            TextViewBindingAdapter.setText(this.photosText, photosString);
            this.photosText.setVisibility(photosVisibility);
            TextViewBindingAdapter.setText(this.audioText, audioString);
            this.audioText.setVisibility(audioVisibility);
            // The title has no visibility rule; a null title simply clears the text.
            TextViewBindingAdapter.setText(this.titleText, projectTitle);
        }
    }
}
