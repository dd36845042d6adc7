/*
 * Binds an InterviewViewModel to a layout with a LinearLayout root that holds an HtmlTextView and
 * a RecyclerView. The only value it keeps in sync is the HtmlTextView's text size. Setting the
 * view model, a change in its observed ObservableInt, or invalidateAll each sets a bit in a dirty
 * mask and requests a rebind. executeBindings then takes and clears that mask under the instance
 * lock, re-reads the int and passes it to ViewBindings.setTextSizeSp.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import app.viewmodel.InterviewViewModel;
import survey.table.ViewBindings;

/**
 * Dirty bits in mDirtyFlags: 0x1 means the registered ObservableInt changed, 0x2 means a new view
 * model was set, and 0x4 means full invalidation. The field starts at -1, but the constructor's
 * invalidateAll replaces it with 0x4.
 */
public class HtmlRecyclerBinding extends SurveyBindingBase {

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // This view has no binding tag, so mapBindings finds it by id and stores it in slot 2,
        // which the constructor casts to RecyclerView.
        sViewsWithIds.put(ru.siisltd.surveystudio.R.id.recycler_view_rows, 2);
    }

    private final LinearLayout rootLayout;
    // runtime state
    private long mDirtyFlags = -1L;

    public HtmlRecyclerBinding(@NonNull DataBindingComponent bindingComponent,
                               @NonNull View root) {
        // Three slots: 0 is the LinearLayout root, 1 the HtmlTextView and 2 the RecyclerView.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private HtmlRecyclerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, matching the single observable that executeBindings registers in slot
        // 0.
        super(bindingComponent, root, 1
                , (HtmlTextView) bindings[1]
                , (RecyclerView) bindings[2]
        );
        this.clickTestText.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Schedules the first full bind; if no view model is set yet, 0 is passed as the text
        // size.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelField((ObservableInt) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelField(ObservableInt ViewModelField, int fieldId) {
        // Only a whole-value change (field id 0, which ObservableInt.set reports) marks the size
        // dirty.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing is enough, because 0x4 alone falls inside the 0x7 mask
            // and makes every step run.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (7 == variableId) {
            setViewModel((InterviewViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable InterviewViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means a change that arrives during binding sets fresh
        // bits for the next pass rather than being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final InterviewViewModel viewModel = this.viewModel;
        int viewModelTextSizeStateInt = 0;
        ObservableInt viewModelTextSizeState = null;

        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                viewModelTextSizeState = viewModel.getTextSizeState();
            }
            // When there is no view model this is called with null, which drops the listener on
            // any ObservableInt observed before.
            updateRegistration(0, viewModelTextSizeState);

            if (viewModelTextSizeState != null) {
                // read viewModel.textSizeState
                viewModelTextSizeStateInt = viewModelTextSizeState.get();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            ViewBindings.setTextSizeSp(this.clickTestText, viewModelTextSizeStateInt);
        }
    }
}
