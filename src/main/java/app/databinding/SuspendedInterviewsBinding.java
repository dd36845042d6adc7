/*
 * Binds the suspended-interviews screen so that its text view is visible only while the view
 * model's interview-count LiveData holds zero or nothing, and hidden otherwise. A change arrives
 * through setViewModel, the observed LiveData or invalidateAll; each sets a bit in mDirtyFlags and
 * requests a rebind. executeBindings later takes and clears those bits under the same lock and
 * applies the visibility.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import ru.siisltd.surveystudio.R;
import app.viewmodel.ProjectViewModel;

public class SuspendedInterviewsBinding extends SuspendedInterviewsBindingBase {

    // Property ids for observable fields
    private static final int ProjectViewModel_interviewCount = 0;

    /**
     * Maps the list's id to slot 2 of the array that mapBindings returns; slots 0 and 1 hold the
     * root and the text view.
     */
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.recyclerViewSuspendedInterviews, 2);
    }

    private final LinearLayout rootLayout;
    /**
     * Bit 0x1 marks a LiveData change, 0x2 a new view model and 0x4 a full invalidation. Starting
     * with all bits set makes the binding pending until the constructor resets the flags.
     */
    private long mDirtyFlags = -1L;

    public SuspendedInterviewsBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, null, VIEW_IDS));
    }

    private SuspendedInterviewsBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 1
                , (RecyclerView) bindings[2]
                , (TextView) bindings[1]);

        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the binding tags that mapBindings used to find these views.
        this.rootLayout.setTag(null);

        this.textView.setTag(null);

        setRootTag(view);

        this.invalidateAll();
    }

    private boolean onChangeSuspendedCount(LiveData<Long> observable, int fieldId) {
        // Only field id 0 counts as a value change. Returning true lets the base class schedule a
        // rebind, and other ids are ignored.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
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
        switch (localFieldId) {
            case ProjectViewModel_interviewCount:
                return onChangeSuspendedCount((LiveData<Long>) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 7 is accepted; any other id returns false, so the caller knows the
        // variable does not belong to this binding.
        if (7 == variableId) {
            setViewModel((ProjectViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ProjectViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
        ProjectViewModel viewModel = this.viewModel;
        int textViewVisibility = 0;

        if ((dirtyFlags & 0x7L) != 0L) {
            LiveData<Long> viewModelInterviewCountLiveData = (viewModel != null) ? viewModel.getInterviewCountLiveData() : null;
            // Observes the count in local slot 0 and swaps out any earlier LiveData; a null view
            // model leaves nothing observed.
            updateLiveDataRegistration(0, viewModelInterviewCountLiveData);

            // The text is shown only while there are no suspended interviews
            boolean noInterviews = ViewDataBinding.safeUnbox(viewModelInterviewCountLiveData != null ? viewModelInterviewCountLiveData.getValue() : null) == 0L;
            if ((dirtyFlags & 0x7L) != 0L) {
                if (noInterviews) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }

            // safeUnbox turns a missing value into 0, so a null LiveData or value shows the text.
            // A count of 3 sets GONE, while 0 keeps the default VISIBLE (0).
            if (!noInterviews) {
                textViewVisibility = View.GONE;
            }
        }
        if ((dirtyFlags & 0x7L) != 0L) {
            this.textView.setVisibility(textViewVisibility);
        }
    }
}
