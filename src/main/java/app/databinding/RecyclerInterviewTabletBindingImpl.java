/*
 * Binds one interview row of the tablet project-details list. From an InterviewSummary it shows
 * the title, uploaded/total counts with a cloud icon for both records and photos, and a pluralised
 * count of answered questions. Clicks on the row or on the questions text go to
 * ProjectDetailsViewModel.editInterview. Setters store a variable, mark a dirty bit and request a
 * rebind; executeBindings later takes and clears the bits under the object's lock and updates only
 * the views those bits cover. Bit 0 marks the summary, bit 1 the presenter and bit 2 a full
 * refresh, and a full refresh is the only time click listeners are attached.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import survey.table.ViewBindings;
import callback.BindingClickListener;
import app.viewmodel.ProjectDetailsViewModel;
import com.talrora.app.model.InterviewSummaryExtensionsKt;
import com.talrora.dal.entities.InterviewSummary;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class RecyclerInterviewTabletBindingImpl extends RecyclerInterviewTabletBinding implements BindingClickListener.ClickHandler {

    /**
     * Maps the barrier, which has no binding expression, to slot 7 so that mapBindings still
     * places it in the bindings array.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ru.siisltd.surveystudio.R.id.barrier, 7);
    }

    /**
     * Created once in the constructor with source id 2 and attached to questionsText during a full
     * refresh.
     */
    final private View.OnClickListener cardClickListener;
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Created once with source id 1 and attached to the row's root layout during a full refresh.
     */
    final private View.OnClickListener rootClickListener;
    // runtime
    // bit 0: summary, bit 1: actions, bit 2: listeners
    private long dirtyFlags = -1L;

    public RecyclerInterviewTabletBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills an array of 8 slots: indices 0 to 6 hold the row's bound views, with 0
        // being the root ConstraintLayout, and index 7 holds the barrier listed in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    /**
     * Casts each slot to its view type and passes the views to the superclass in that class's
     * parameter order, which is not slot order. A wrong index either throws ClassCastException or
     * binds the wrong view of the same type.
     */
    private RecyclerInterviewTabletBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (Barrier) bindings[7]
                , (ImageView) bindings[5]
                , (ImageView) bindings[6]
                , (TextView) bindings[3]
                , (HtmlTextView) bindings[2]
                , (TextView) bindings[1]
                , (TextView) bindings[4]
        );
        // Resets the tag of each located view to null; the root view instead receives the
        // binding's own tag through setRootTag.
        this.recordsIcon.setTag(null);
        this.photosIcon.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recordsText.setTag(null);
        this.questionsText.setTag(null);
        this.uploadedRecordsText.setTag(null);
        this.photosText.setTag(null);
        setRootTag(root);
        // listeners
        rootClickListener = new BindingClickListener(this, 1);
        // The numbers passed here are the sourceId values that onClick switches on. The
        // invalidateAll call that follows replaces the field's initial -1 with a full refresh.
        cardClickListener = new BindingClickListener(this, 2);
        // invalidate all
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, including a pending full refresh, means executeBindings still has work to
        // do. The lock is the same one that the setters and executeBindings use on dirtyFlags.
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable ids 3 and 7 route to setSummary and setActions, the same ids each setter passes
        // to notifyPropertyChanged. Any other id returns false, so the caller knows this binding
        // has no such variable; a value of the wrong type throws ClassCastException.
        switch (variableId) {
            case 3:
                setSummary((InterviewSummary) variable);
                return true;
            case 7:
                setActions((ProjectDetailsViewModel) variable);
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The binding observes no local fields (it passes 0 to the superclass), so there is never
        // a field change to react to.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. Bit 2 alone is enough because executeBindings counts it in
            // mask 0x5 and also uses it to attach listeners, so both the summary views and the
            // listeners are refreshed.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    public void setSummary(InterviewSummary summary) {
        this.summary = summary;
        synchronized (this) {
            // Bit 0 makes the next executeBindings recompute every text and icon derived from the
            // summary.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public void setActions(ProjectDetailsViewModel presenter) {
        // The presenter is read only at click time in onClick, which is why no view update depends
        // on bit 1.
        this.presenter = presenter;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // Both sources behave the same way. Each reads the current summary and presenter fields at
        // click time and calls editInterview, doing nothing while no presenter is set; a null
        // summary is still passed through.
        switch (sourceId) {
            case 1: {
                InterviewSummary summary = this.summary;
                ProjectDetailsViewModel presenter = this.presenter;
                if (presenter != null) {
                    presenter.editInterview(summary);
                }
                break;
            }
            case 2: {
                InterviewSummary summary = this.summary;
                ProjectDetailsViewModel presenter = this.presenter;
                if (presenter != null) {
                    presenter.editInterview(summary);
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copies the flags and clears the field under the lock, so a setter running during this
        // pass sets fresh bits that trigger another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        InterviewSummary summary = this.summary;
        // Mask 0x5 covers bit 0 (summary set) and bit 2 (full refresh); either one forces every
        // summary-derived view to be recomputed.
        long summaryDirty = dirtyFlags & 0x5L;
        String uploadedRecordsCount = null;
        Drawable recordsDrawable = null;
        String questionsAnswered;
        Drawable photosDrawable;
        String title;
        String recordsProgress;
        String photosProgress;
        if (summaryDirty != 0L) {
            int questionsCount;
            String uploadedPhotosCount;
            String recordsCount;
            String photosCount;
            // A null summary leaves all count strings null and the question count at 0, so the
            // plural text is chosen for zero.
            if (summary != null) {
                photosCount = summary.getPhotosCount();
                uploadedRecordsCount = summary.getUploadedRecordsCount();
                questionsCount = summary.getQuestionsCount();
                uploadedPhotosCount = summary.getUploadedPhotosCount();
                recordsCount = summary.getRecordsCount();
            } else {
                photosCount = null;
                uploadedPhotosCount = null;
                recordsCount = null;
                questionsCount = 0;
            }
            title = InterviewSummaryExtensionsKt.getTitle(summary);
            String uploadedRecordsPrefix = uploadedRecordsCount + "/";
            questionsText.getResources().getQuantityString(
                    ru.siisltd.surveystudio.R.plurals.project_details_questions_answered,
                    questionsCount, questionsCount);
            // The count serves both as the quantity that selects the plural form and as the format
            // argument. For example, with 4 the resource's form for 4 is chosen and 4 is
            // substituted into it.
            questionsAnswered = questionsText.getResources().getQuantityString(
                    ru.siisltd.surveystudio.R.plurals.project_details_questions_answered,
                    questionsCount, questionsCount);
            String uploadedPhotosPrefix = uploadedPhotosCount + "/";
            boolean photosDone;
            // Photos count as done only when the uploaded and total counts are equal as text. "5"
            // and "5" give ic_cloud_done, while "3" and "5", or a null uploaded count, give
            // ic_cloud_uploading. Records below follow the same rule.
            if (uploadedPhotosCount != null) {
                photosDone = uploadedPhotosCount.equals(photosCount);
            } else {
                photosDone = false;
            }
            // bits 3-6 record which icon branch was taken
            if (summaryDirty != 0L) {
                if (photosDone) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
            boolean recordsDone;
            if (uploadedRecordsCount != null) {
                recordsDone = uploadedRecordsCount.equals(recordsCount);
            } else {
                recordsDone = false;
            }
            if ((dirtyFlags & 0x5L) != 0L) {
                if (recordsDone) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
            // Concatenation builds "uploaded/total"; for example, "3" and "5" become "3/5".
            recordsProgress = uploadedRecordsPrefix + recordsCount;
            photosProgress = uploadedPhotosPrefix + photosCount;
            photosDrawable = photosDone
                    ? AppCompatResources.getDrawable(photosIcon.getContext(), ru.siisltd.surveystudio.R.drawable.ic_cloud_done)
                    : AppCompatResources.getDrawable(photosIcon.getContext(), ru.siisltd.surveystudio.R.drawable.ic_cloud_uploading);
            recordsDrawable = recordsDone
                    ? AppCompatResources.getDrawable(recordsIcon.getContext(), ru.siisltd.surveystudio.R.drawable.ic_cloud_done)
                    : AppCompatResources.getDrawable(recordsIcon.getContext(), ru.siisltd.surveystudio.R.drawable.ic_cloud_uploading);
        } else {
            // These values stay null when nothing summary-related is dirty, but none of them is
            // applied, because the same 0x5 test guards the view updates below.
            recordsProgress = null;
            questionsAnswered = null;
            title = null;
            photosProgress = null;
            photosDrawable = null;
        }
        // Applies all six summary-derived values together. The title goes into
        // uploadedRecordsText, and the answered-questions string goes through setHtml, so it is
        // rendered as HTML.
        if ((dirtyFlags & 0x5L) != 0L) {
            ViewBindings.setDrawable(this.recordsIcon, recordsDrawable);
            ViewBindings.setDrawable(this.photosIcon, photosDrawable);
            TextViewBindingAdapter.setText(this.recordsText, recordsProgress);
            this.questionsText.setHtml(questionsAnswered);
            TextViewBindingAdapter.setText(this.uploadedRecordsText, title);
            TextViewBindingAdapter.setText(this.photosText, photosProgress);
        }
        // The listeners are final and never change, so they are attached only on a full refresh; a
        // change to the summary or presenter alone does not reattach them.
        if ((dirtyFlags & 0x4L) != 0L) {
            this.rootLayout.setOnClickListener(rootClickListener);
            this.questionsText.setOnClickListener(cardClickListener);
        }
    }
}
