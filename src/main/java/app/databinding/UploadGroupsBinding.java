/*
 * Binds the upload screen's two interview groups to a ProjectDetailsViewModel. Two counters become
 * text, and four observables plus the project's delete-after-upload setting decide which lists,
 * empty messages and footer are visible. Each observable sits in a numbered local slot whose
 * change handler sets its own dirty bit (slot 0 to 0x1, 1 to 0x2, 2 to 0x4, 3 to 0x8);
 * setViewModel sets 0x10 and invalidateAll sets 0x20. executeBindings takes and clears these bits
 * under the lock, re-reads only the inputs whose bits are set, and updates a view only when one of
 * its inputs is dirty.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.talrora.dal.entities.Project;

import androidx.databinding.adapters.TextViewBindingAdapter;
import ru.siisltd.surveystudio.R;
import app.viewmodel.ProjectDetailsViewModel;

public class UploadGroupsBinding extends SurveyListBinding {

    // Property ids for observable fields
    private static final int ProjectsViewModel_uploadProgress = 0;
    /**
     * These slot numbers must match the indexes passed to updateRegistration in executeBindings,
     * since onFieldChange routes changes by them.
     */
    private static final int ProjectsViewModel_draftProgress = 1;
    private static final int ProjectsViewModel_uploadAvailable = 2;
    private static final int ProjectsViewModel_uploadingFlag = 3;

    /**
     * Adds four views found by id to slots 9 to 12 of the 13-slot array; the remaining slots come
     * from binding tags, with slot 0 as the root.
     */
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.includeToolbar, 9);
        VIEW_IDS.put(R.id.notUploadedGroupTitle, 10);
        VIEW_IDS.put(R.id.notUploadedGroupIndicator, 11);
        VIEW_IDS.put(R.id.uploadedGroupIndicator, 12);
    }

    private final TextView notUploadedTitleView;
    private final LinearLayout rootLayout;
    /**
     * Starts with every bit set so the binding reports pending work; the constructor's
     * invalidateAll then replaces this with 0x20.
     */
    private long mDirtyFlags = -1L;

    public UploadGroupsBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 13, null, VIEW_IDS));
    }

    private UploadGroupsBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slot 9 holds the included toolbar layout, which is wrapped by ToolbarBinding.bind when
        // present and passed as null otherwise. The local field count of 4 matches the four
        // observable slots.
        super(bindingComponent, view, 4
                , (AppBarLayout) bindings[1]
                , (bindings[9] != null) ? ToolbarBinding.bind((View) bindings[9]) : null
                , (TextView) bindings[2]
                , (ImageView) bindings[11]
                , (LinearLayout) bindings[10]
                , (RecyclerView) bindings[3]
                , (RecyclerView) bindings[7]
                , (TextView) bindings[4]
                , (TextView) bindings[6]
                , (ImageView) bindings[12]
                , (LinearLayout) bindings[5]
        );

        this.appBarLayout.setTag(null);

        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);

        notUploadedTitleView = (TextView) bindings[8];
        notUploadedTitleView.setTag(null);

        this.notUploadedCountTextView.setTag(null);
        this.recyclerViewNotUploadedInterviews.setTag(null);
        this.recyclerViewUploadedInterviews.setTag(null);
        this.notUploadedEmptyTextView.setTag(null);
        this.uploadedCountTextView.setTag(null);
        this.bottomLayout.setTag(null);

        // setRootTag ties this binding to the root view, and invalidateAll marks everything dirty
        // so the first executeBindings fills every view.
        setRootTag(view);

        this.invalidateAll();
    }

    private boolean onChangeUploadedCount(ObservableInt observable, int fieldId) {
        // Handles slot 1, the draft progress, by setting bit 0x2. Like the other three handlers,
        // it reacts only to field id 0, and returning true tells the base class to rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeUploadedEnabled(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeNotUploadedCount(ObservableInt observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeNotUploadedEnabled(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes slot 0 to bit 0x1, slot 1 to 0x2, slot 2 to 0x4 and slot 3 to 0x8; an unknown
        // slot reports no change.
        switch (localFieldId) {
            case ProjectsViewModel_uploadProgress:
                return onChangeNotUploadedCount((ObservableInt) object, fieldId);
            case ProjectsViewModel_draftProgress:
                return onChangeUploadedCount((ObservableInt) object, fieldId);
            case ProjectsViewModel_uploadAvailable:
                return onChangeNotUploadedEnabled((ObservableBoolean) object, fieldId);
            case ProjectsViewModel_uploadingFlag:
                return onChangeUploadedEnabled((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 7 sets the view model; other ids return false.
        if (7 == variableId) {
            setViewModel((ProjectDetailsViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ProjectDetailsViewModel viewModel) {
        // Bit 0x10 is included in every mask checked in executeBindings, so a new view model
        // re-reads all inputs and refreshes all views.
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        ProjectDetailsViewModel viewModel = this.viewModel;
        ObservableBoolean viewModelUploadAvailable = null;
        ObservableBoolean viewModelUploadingFlag = null;
        Project viewModelProject = null;
        boolean immediatelyDeleteSentInterviews = false;
        boolean uploadProgressIsZero = false;
        boolean draftProgressIsZero = false;
        boolean uploadAvailableValue = false;
        boolean uploadingFlagValue = false;
        String uploadProgressText = null;
        String draftProgressText = null;
        int uploadedGroupTitleVisibility = 0;
        int notUploadedRecyclerVisibility = 0;

        // Each mask combines an input's own bit with 0x10 and 0x20. 0x35 covers upload progress
        // and availability, 0x3a covers draft progress and the uploading flag, and 0x30 covers
        // only the project, which has no observable of its own.
        if ((dirtyFlags & 0x3fL) != 0L) {

            if ((dirtyFlags & 0x35L) != 0L) {
                ObservableInt viewModelUploadProgress = (viewModel != null) ? viewModel.getUploadProgress() : null;
                // Registering slot 0 replaces any earlier observed ObservableInt, so a new view
                // model's counter takes over; null stops observing.
                updateRegistration(0, viewModelUploadProgress);

                int uploadProgressValue = (viewModelUploadProgress != null) ? viewModelUploadProgress.get() : 0;
                if ((dirtyFlags & 0x31L) != 0L) {
                    // Only bits 0x1, 0x10 or 0x20 rebuild the text; for example, a value of 12
                    // becomes "12".
                    uploadProgressText = String.valueOf(ViewDataBinding.safeUnbox(Integer.valueOf(uploadProgressValue)));
                }

                uploadProgressIsZero = uploadProgressValue == 0;
                if ((dirtyFlags & 0x35L) != 0L) {
                    if (uploadProgressIsZero) {
                        // These high bits live only inside this call. 0x200000 records that upload
                        // progress is zero, so the second operand of the empty check is needed and
                        // is read further down.
                        dirtyFlags |= 0x200000L;
                    } else {
                        dirtyFlags |= 0x100000L;
                    }
                }
            }
            if ((dirtyFlags & 0x30L) != 0L) {
                viewModelProject = (viewModel != null) ? viewModel.getProject() : null;
                // The project is not observable, so its immediate-delete setting is read only when
                // the view model is set or everything is invalidated; a null project counts as
                // false.
                immediatelyDeleteSentInterviews = (viewModelProject != null) ? viewModelProject.getImmediatelyDeleteSentInterviews() : false;
                if ((dirtyFlags & 0x30L) != 0L) {
                    if (immediatelyDeleteSentInterviews) {
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x100L;
                    }
                }

                // With immediate deletion the footer layout is GONE, otherwise it is VISIBLE.
                uploadedGroupTitleVisibility = immediatelyDeleteSentInterviews ? View.GONE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x3aL) != 0L) {
                ObservableInt viewModelDraftProgress = (viewModel != null) ? viewModel.getDraftProgress() : null;
                updateRegistration(1, viewModelDraftProgress);

                int draftProgressValue = (viewModelDraftProgress != null) ? viewModelDraftProgress.get() : 0;
                // Text is rebuilt only for bits 0x2, 0x10 or 0x20; when only bit 0x8 is set it
                // stays null, and setText is skipped as well.
                draftProgressText = ((dirtyFlags & 0x32L) != 0L) ? String.valueOf(ViewDataBinding.safeUnbox(Integer.valueOf(draftProgressValue))) : null;

                draftProgressIsZero = draftProgressValue == 0;
                if ((dirtyFlags & 0x3aL) != 0L) {
                    if (draftProgressIsZero) {
                        // 0x80 marks a zero draft count, so the uploading flag must also be read
                        // for the not-uploaded empty check.
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x40L;
                    }
                }
            }
            if ((dirtyFlags & 0x34L) != 0L) {
                viewModelUploadAvailable = (viewModel != null) ? viewModel.getUploadAvailable() : null;
                updateRegistration(2, viewModelUploadAvailable);

                uploadAvailableValue = (viewModelUploadAvailable != null) ? viewModelUploadAvailable.get() : false;
                if ((dirtyFlags & 0x34L) != 0L) {
                    // 0x800 marks upload availability as true, which later makes the project
                    // setting needed for the uploaded list.
                    if (uploadAvailableValue) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }
            }
            if ((dirtyFlags & 0x38L) != 0L) {
                viewModelUploadingFlag = (viewModel != null) ? viewModel.getUploadingFlag() : null;
                updateRegistration(3, viewModelUploadingFlag);

                uploadingFlagValue = (viewModelUploadingFlag != null) ? viewModelUploadingFlag.get() : false;
                if ((dirtyFlags & 0x38L) != 0L) {
                    if (uploadingFlagValue) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }

                // The not-uploaded list is VISIBLE only while the uploading flag is true.
                notUploadedRecyclerVisibility = uploadingFlagValue ? View.VISIBLE : View.GONE;
            }
        }
        // Reads upload availability again whenever upload progress is zero. This covers the case
        // where only bit 0x1 is dirty and the block above skipped it, much like a short-circuit &&
        // that evaluates its right side only when the left side is true.
        if ((dirtyFlags & 0x200000L) != 0L) {
            if (viewModel != null) {
                viewModelUploadAvailable = viewModel.getUploadAvailable();
            }
            updateRegistration(2, viewModelUploadAvailable);

            if (viewModelUploadAvailable != null) {
                uploadAvailableValue = viewModelUploadAvailable.get();
            }
            if ((dirtyFlags & 0x34L) != 0L) {
                if (uploadAvailableValue) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
        }
        // Same pattern for a zero draft count: the uploading flag is fetched and re-registered so
        // the empty check below has its second operand.
        if ((dirtyFlags & 0x80L) != 0L) {
            if (viewModel != null) {
                viewModelUploadingFlag = viewModel.getUploadingFlag();
            }
            updateRegistration(3, viewModelUploadingFlag);

            if (viewModelUploadingFlag != null) {
                uploadingFlagValue = viewModelUploadingFlag.get();
            }
            if ((dirtyFlags & 0x38L) != 0L) {
                if (uploadingFlagValue) {
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x1000L;
                }
            }
        }

        // Example: a draft count of 0 with the uploading flag true shows the empty message, while
        // a count of 4 or a false flag hides it.
        int notUploadedEmptyVisibility = 0;
        if ((dirtyFlags & 0x3aL) != 0L) {
            boolean showNotUploadedEmpty = draftProgressIsZero && uploadingFlagValue;
            if ((dirtyFlags & 0x3aL) != 0L) {
                if (showNotUploadedEmpty) {
                    dirtyFlags |= 0x80000L;
                } else {
                    dirtyFlags |= 0x40000L;
                }
            }

            notUploadedEmptyVisibility = showNotUploadedEmpty ? View.VISIBLE : View.GONE;
        }

        boolean uploadedListEmpty = false;
        // True only when upload progress is zero and uploads are available; when 0x35 is clear, it
        // stays false.
        if ((dirtyFlags & 0x35L) != 0L) {
            uploadedListEmpty = uploadProgressIsZero && uploadAvailableValue;
            if ((dirtyFlags & 0x35L) != 0L) {
                if (uploadedListEmpty) {
                    dirtyFlags |= 0x20000L;
                } else {
                    dirtyFlags |= 0x10000L;
                }
            }
        }

        // Sent interviews are kept unless the project deletes them right after upload
        boolean keepSentInterviews = false;
        // The project is read again only when 0x800 (upload available) or 0x20000 (upload list
        // empty) is set. Otherwise keepSentInterviews stays false, and each AND below that uses it
        // is then either skipped or already false.
        if ((dirtyFlags & 0x20800L) != 0L) {
            if (viewModel != null) {
                viewModelProject = viewModel.getProject();
            }
            if (viewModelProject != null) {
                immediatelyDeleteSentInterviews = viewModelProject.getImmediatelyDeleteSentInterviews();
            }
            if ((dirtyFlags & 0x30L) != 0L) {
                if (immediatelyDeleteSentInterviews) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }

            keepSentInterviews = !immediatelyDeleteSentInterviews;
        }

        int uploadedRecyclerVisibility = 0;
        if ((dirtyFlags & 0x34L) != 0L) {
            // Example: uploads available and a project that keeps sent interviews show the
            // uploaded list; immediate deletion or no available uploads hides it.
            boolean showUploadedList = uploadAvailableValue && keepSentInterviews;
            if ((dirtyFlags & 0x34L) != 0L) {
                if (showUploadedList) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
            }

            uploadedRecyclerVisibility = showUploadedList ? View.VISIBLE : View.GONE;
        }

        int notUploadedTitleVisibility = 0;
        if ((dirtyFlags & 0x35L) != 0L) {
            // Example: upload progress 0, uploads available and sent interviews kept make the
            // title view VISIBLE, while a progress of 5 hides it.
            boolean showUploadedEmpty = uploadedListEmpty && keepSentInterviews;
            if ((dirtyFlags & 0x35L) != 0L) {
                if (showUploadedEmpty) {
                    dirtyFlags |= 0x800000L;
                } else {
                    dirtyFlags |= 0x400000L;
                }
            }

            notUploadedTitleVisibility = showUploadedEmpty ? View.VISIBLE : View.GONE;
        }

        // Each view is written only when one of its inputs is dirty, so an unchanged view keeps
        // its current state and text.
        if ((dirtyFlags & 0x35L) != 0L) {
            this.notUploadedTitleView.setVisibility(notUploadedTitleVisibility);
        }
        if ((dirtyFlags & 0x32L) != 0L) {
            TextViewBindingAdapter.setText(this.notUploadedCountTextView, draftProgressText);
        }
        if ((dirtyFlags & 0x38L) != 0L) {
            this.recyclerViewNotUploadedInterviews.setVisibility(notUploadedRecyclerVisibility);
        }
        if ((dirtyFlags & 0x34L) != 0L) {
            this.recyclerViewUploadedInterviews.setVisibility(uploadedRecyclerVisibility);
        }
        if ((dirtyFlags & 0x3aL) != 0L) {
            this.notUploadedEmptyTextView.setVisibility(notUploadedEmptyVisibility);
        }
        if ((dirtyFlags & 0x31L) != 0L) {
            TextViewBindingAdapter.setText(this.uploadedCountTextView, uploadProgressText);
        }
        if ((dirtyFlags & 0x30L) != 0L) {
            // The footer layout depends only on the project setting, so it changes only after
            // setViewModel or invalidateAll.
            this.bottomLayout.setVisibility(uploadedGroupTitleVisibility);
        }
    }
}
