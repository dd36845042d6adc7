/*
 * Data binding for a screen with two group lists, driven by a ProjectsViewModel. The loading flag
 * goes to a SwipeRefreshLayout, isSyncing and isDeleting show or hide the two RecyclerViews, and
 * two LiveData counts become text and decide two empty-state views. Setting the model, or a change
 * in a registered observable, sets a dirty bit and requests a rebind. executeBindings then takes
 * and clears the bits, re-subscribes slots 0 to 4 to the current observables, recomputes only
 * values whose bits are set and writes them into the inherited view fields.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import androidx.databinding.adapters.TextViewBindingAdapter;
import survey.table.ViewBindings;
import ru.siisltd.surveystudio.R;
import app.viewmodel.ProjectsViewModel;

public class DownloadStatusBinding extends UploadGroupsBindingBase  {

    /**
     * Maps layout IDs of untagged views to their bindings slots 9 to 13. Slots 0 to 8 are the
     * views mapBindings finds by binding tag.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.includeToolbar, 9);
        sViewsWithIds.put(R.id.downloadedGroupTitle, 10);
        sViewsWithIds.put(R.id.downloadedGroupIndicator, 11);
        sViewsWithIds.put(R.id.notDownloadedGroupTitle, 12);
        sViewsWithIds.put(R.id.notDownloadedGroupIndicator, 13);
    }
    private final LinearLayout mboundView0;

    public DownloadStatusBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a 14-slot array in which slot 0 is the root LinearLayout and slot 9
        // the toolbar include. The private constructor then casts those slots into typed fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
    }
    private DownloadStatusBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five local fields match the five observables that executeBindings registers in slots 0
        // to 4. The toolbar is bound only when slot 9 was found; otherwise the superclass gets
        // null.
        super(bindingComponent, root, 5
            , (AppBarLayout) bindings[1]
            , (ImageView) bindings[11]
            , (LinearLayout) bindings[10]
            , (bindings[9] != null) ? ToolbarBinding.bind((View) bindings[9]) : null
            , (ImageView) bindings[13]
            , (LinearLayout) bindings[12]
            , (RecyclerView) bindings[4]
            , (RecyclerView) bindings[7]
            , (SwipeRefreshLayout) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[6]
            , (TextView) bindings[8]
            , (TextView) bindings[5]
            );
        // Tags are cleared once the views are mapped. setRootTag then ties the root to this
        // binding, and invalidateAll queues the first full pass.
        this.appBarLayout.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.notUploadedRecyclerView.setTag(null);
        this.uploadedRecyclerView.setTag(null);
        this.swipeRefreshLayout.setTag(null);
        this.tvNotUploadedTitle.setTag(null);
        this.tvNotUploadedValue.setTag(null);
        this.tvUploadedTitle.setTag(null);
        this.tvUploadedValue.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // 0x40 is part of every input mask tested in executeBindings, so the next pass
            // recomputes and rewrites every view. Assigning it instead of OR-ing is harmless
            // because 0x40 already covers every older bit.
            mDirtyFlags = 0x40L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // This binding answers only to variable ID 7. Any other ID returns false, and a value for
        // 7 that is not a ProjectsViewModel fails at the cast.
        if (7 == variableId) {
            setViewModel((ProjectsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(ProjectsViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Every value mask includes 0x20, so a new model refreshes every view on the next
            // pass.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration or updateLiveDataRegistration, so
        // the cases must keep that numbering: 0 loading, 1 syncing, 2 downloaded count, 3
        // deleting, 4 not-downloaded count. Any other slot returns false and requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onIndicatorStateChanged((ObservableBoolean) object, fieldId);
            case 1 :
                return onNotDownloadedStateChanged((ObservableBoolean) object, fieldId);
            case 2 :
                return onDownloadedCountChanged((LiveData<Long>) object, fieldId);
            case 3 :
                return onDownloadedStateChanged((ObservableBoolean) object, fieldId);
            case 4 :
                return onNotDownloadedCountChanged((LiveData<Long>) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler sets its own bit only for field ID 0, the whole-object change these observables
     * report. It then returns true so the base class schedules a rebind; other IDs are ignored.
     */
    private boolean onIndicatorStateChanged(ObservableBoolean indicator, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onNotDownloadedStateChanged(ObservableBoolean notDownloaded, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 feeds the downloaded count text and, together with 0x8, the downloaded empty view.
     */
    private boolean onDownloadedCountChanged(LiveData<Long> downloadedCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onDownloadedStateChanged(ObservableBoolean downloaded, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 feeds the not-downloaded count text and, together with 0x2, its empty view.
     */
    private boolean onNotDownloadedCountChanged(LiveData<Long> notDownloadedCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Bits are taken and zeroed under the lock. A change arriving during the pass therefore
        // sets fresh bits for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ProjectsViewModel viewModel = this.viewModel;
        String notDownloadedCountText = null;
        ObservableBoolean notDownloadedState = null;
        boolean indicatorStateValue;
        boolean notDownloadedStateValue;
        boolean downloadedCountIsZero;
        String downloadedCountText;
        ObservableBoolean downloadedState;
        boolean downloadedStateValue;
        boolean notDownloadedCountIsZero;
        int notDownloadedListVisibility;
        int downloadedListVisibility;

        // Bits 0x1 to 0x40 are the inputs: 0x1 loading, 0x2 syncing, 0x4 downloaded count, 0x8
        // deleting, 0x10 not-downloaded count, 0x20 new model, 0x40 invalidate. Higher bits are
        // set during the pass to record which branch a value took.
        if ((dirtyFlags & 0x7fL) != 0) {
            if ((dirtyFlags & 0x61L) != 0) {
                // updateRegistration moves slot 0 to the model's current observable so that later
                // changes reach onFieldChange. With no model the value is false.
                ObservableBoolean indicatorState = (viewModel != null) ? viewModel.isLoading() : null;
                updateRegistration(0, indicatorState);
                indicatorStateValue = (indicatorState != null) ? indicatorState.get() : false;
            } else {
                indicatorStateValue = false;
            }
            long notDownloadedStateFlags = dirtyFlags & 0x62L;
            if (notDownloadedStateFlags != 0) {
                notDownloadedState = (viewModel != null) ? viewModel.isSyncing() : null;
                updateRegistration(1, notDownloadedState);
                notDownloadedStateValue = (notDownloadedState != null) ? notDownloadedState.get() : false;
                if (notDownloadedStateFlags != 0) {
                    dirtyFlags |= notDownloadedStateValue ? 0x40000L : 0x20000L;
                }
                // For example, syncing true gives VISIBLE, while syncing false or no model gives
                // GONE.
                notDownloadedListVisibility = notDownloadedStateValue ? View.VISIBLE : View.GONE;
            } else {
                notDownloadedState = null;
                notDownloadedStateValue = false;
                // 0 equals View.VISIBLE, but it is never written, because the write below also
                // needs 0x62.
                notDownloadedListVisibility = 0;
            }
            // The mask 0x6c includes the deleting bit 0x8 because the downloaded empty view needs
            // both the count and the deleting flag. The text is built only for 0x64, so a change
            // in deleting alone leaves it null and unwritten.
            long downloadedCountFlags = dirtyFlags & 0x6cL;
            if (downloadedCountFlags != 0) {
                LiveData<Long> downloadedCount = (viewModel != null) ? viewModel.getDownloadedCount() : null;
                updateLiveDataRegistration(2, downloadedCount);
                // safeUnbox turns a missing LiveData or a null value into 0, so having no model
                // counts as empty. For example, a value of 5 gives the text "5",
                // downloadedCountIsZero false, and sets 0x8000.
                long downloadedCountValue = ViewDataBinding.safeUnbox(downloadedCount != null ? downloadedCount.getValue() : null);
                downloadedCountIsZero = downloadedCountValue == 0L;
                if (downloadedCountFlags != 0) {
                    dirtyFlags |= downloadedCountIsZero ? 0x10000L : 0x8000L;
                }
                downloadedCountText = ((dirtyFlags & 0x64L) != 0) ? String.valueOf(downloadedCountValue) : null;
            } else {
                downloadedCountText = null;
                downloadedCountIsZero = false;
            }
            long downloadedStateFlags = dirtyFlags & 0x68L;
            if (downloadedStateFlags != 0) {
                downloadedState = (viewModel != null) ? viewModel.isDeleting() : null;
                updateRegistration(3, downloadedState);
                downloadedStateValue = (downloadedState != null) ? downloadedState.get() : false;
                if (downloadedStateFlags != 0) {
                    dirtyFlags |= downloadedStateValue ? 0x400L : 0x200L;
                }
                downloadedListVisibility = downloadedStateValue ? View.VISIBLE : View.GONE;
            } else {
                downloadedState = null;
                downloadedStateValue = false;
                downloadedListVisibility = 0;
            }
            // The mask 0x72 includes the syncing bit 0x2 for the same reason. The text needs 0x70
            // and otherwise stays null.
            long notDownloadedCountFlags = dirtyFlags & 0x72L;
            if (notDownloadedCountFlags != 0) {
                LiveData<Long> notDownloadedCount = (viewModel != null) ? viewModel.getNotDownloadedCount() : null;
                updateLiveDataRegistration(4, notDownloadedCount);
                long notDownloadedCountValue = ViewDataBinding.safeUnbox(notDownloadedCount != null ? notDownloadedCount.getValue() : null);
                notDownloadedCountIsZero = notDownloadedCountValue == 0L;
                if (notDownloadedCountFlags != 0) {
                    dirtyFlags |= notDownloadedCountIsZero ? 0x100L : 0x80L;
                }
                if ((dirtyFlags & 0x70L) != 0) {
                    notDownloadedCountText = String.valueOf(notDownloadedCountValue);
                }
            } else {
                notDownloadedCountIsZero = false;
            }
        } else {
            // No input bit is set here, and every write below needs one, so these defaults never
            // reach a view.
            notDownloadedCountText = null;
            downloadedState = null;
            downloadedCountText = null;
            indicatorStateValue = false;
            downloadedStateValue = false;
            downloadedCountIsZero = false;
            notDownloadedListVisibility = 0;
            downloadedListVisibility = 0;
            notDownloadedStateValue = false;
            notDownloadedCountIsZero = false;
        }
        // A zero count also needs the group state to decide the empty-view visibility
        if ((dirtyFlags & 0x100L) != 0) {
            // When only the count changed, syncing was not read above and is still false. It is
            // read and slot 1 re-registered here so the empty view reflects the current flag.
            ObservableBoolean notDownloadedStateForEmpty = (viewModel != null) ? viewModel.isSyncing() : notDownloadedState;
            updateRegistration(1, notDownloadedStateForEmpty);
            if (notDownloadedStateForEmpty != null) {
                notDownloadedStateValue = notDownloadedStateForEmpty.get();
            }
            if ((dirtyFlags & 0x62L) != 0) {
                dirtyFlags |= notDownloadedStateValue ? 0x40000L : 0x20000L;
            }
        }
        // Same step for a zero downloaded count: deleting is read and slot 3 re-registered even
        // when only the count changed.
        if ((dirtyFlags & 0x10000L) != 0) {
            if (viewModel != null) {
                downloadedState = viewModel.isDeleting();
            }
            updateRegistration(3, downloadedState);
            if (downloadedState != null) {
                downloadedStateValue = downloadedState.get();
            }
            if ((dirtyFlags & 0x68L) != 0) {
                dirtyFlags |= downloadedStateValue ? 0x400L : 0x200L;
            }
        }
        // A non-zero count forces the flag to false. For example, a count of 0 while syncing gives
        // VISIBLE, and a count of 3 while syncing gives GONE.
        long notDownloadedEmptyFlags = dirtyFlags & 0x72L;
        int notDownloadedEmptyVisibility;
        if (notDownloadedEmptyFlags != 0) {
            if (!notDownloadedCountIsZero) {
                notDownloadedStateValue = false;
            }
            if (notDownloadedEmptyFlags != 0) {
                dirtyFlags |= notDownloadedStateValue ? 0x1000L : 0x800L;
            }
            notDownloadedEmptyVisibility = notDownloadedStateValue ? View.VISIBLE : View.GONE;
        } else {
            notDownloadedEmptyVisibility = 0;
        }
        // Same rule for the downloaded side: the view is visible only when that count is zero and
        // deleting is true.
        long downloadedEmptyFlags = dirtyFlags & 0x6cL;
        int downloadedEmptyVisibility;
        if (downloadedEmptyFlags != 0) {
            if (!downloadedCountIsZero) {
                downloadedStateValue = false;
            }
            if (downloadedEmptyFlags != 0) {
                dirtyFlags |= downloadedStateValue ? 0x4000L : 0x2000L;
            }
            downloadedEmptyVisibility = downloadedStateValue ? View.VISIBLE : View.GONE;
        } else {
            downloadedEmptyVisibility = 0;
        }

        if ((dirtyFlags & 0x62L) != 0) {
            this.notUploadedRecyclerView.setVisibility(notDownloadedListVisibility);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            this.uploadedRecyclerView.setVisibility(downloadedListVisibility);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            // The loading flag is handed to ViewBindings.setRefreshing together with the
            // SwipeRefreshLayout.
            ViewBindings.setRefreshing(this.swipeRefreshLayout, indicatorStateValue);
        }
        // The not-downloaded count goes to tvNotUploadedTitle, and the downloaded count to
        // tvNotUploadedValue.
        if ((dirtyFlags & 0x70L) != 0) {
            TextViewBindingAdapter.setText(this.tvNotUploadedTitle, notDownloadedCountText);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            TextViewBindingAdapter.setText(this.tvNotUploadedValue, downloadedCountText);
        }
        // tvUploadedTitle takes the downloaded empty visibility, and tvUploadedValue the
        // not-downloaded one.
        if ((dirtyFlags & 0x6cL) != 0) {
            this.tvUploadedTitle.setVisibility(downloadedEmptyVisibility);
        }
        if ((dirtyFlags & 0x72L) != 0) {
            this.tvUploadedValue.setVisibility(notDownloadedEmptyVisibility);
        }
    }
    /**
     * All ones until the constructor's invalidateAll replaces it with 0x40.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
