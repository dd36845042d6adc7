/*
 * Applies a text size from an InterviewViewModel to the emptyText view of a dropdown layout. The
 * view model's getTextSizeState ObservableInt is registered as local field 0. A new size, a new
 * view model or a full invalidate makes executeBindings re-read it and pass it to
 * ViewBindings.setTextSizeSp. The other views are only mapped and handed to the base class.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.recyclerview.widget.RecyclerView;

import survey.table.ViewBindings;
import app.viewmodel.InterviewViewModel;

public class DropdownOptionsBinding extends RecyclerListBaseBinding {

    private static final SparseIntArray sViewsWithIds;
    static {
        // These three views carry no binding expression and sit in slots 2–4; slot 0 is the root,
        // and slot 1, emptyText, is found by its binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ru.siisltd.surveystudio.R.id.layoutDropdown, 2);
        sViewsWithIds.put(ru.siisltd.surveystudio.R.id.iconArrowDown, 3);
        sViewsWithIds.put(ru.siisltd.surveystudio.R.id.recyclerOpenValues, 4);
    }
    // views
    private final LinearLayout mRoot;
    private long mDirtyFlags = -1L;

    public DropdownOptionsBinding(DataBindingComponent bindingComponent, View root){
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private DropdownOptionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares one local observable field, used for the text size state.
        super(bindingComponent, root, 1
            , (ImageView) bindings[3]
            , (ConstraintLayout) bindings[2]
            , (RecyclerView) bindings[4]
            , (TextView) bindings[1]
        );
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        this.emptyText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    private boolean onChangeOpenValues(ObservableInt ListOpenValues, int fieldId) {
        // Only fieldId 0 sets bit 0x1 and asks for a rebind; any other id is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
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
        // Variable id 7 is the only one accepted; any other id returns false.
        if (7 == variableId) {

            setViewModel((InterviewViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeOpenValues((ObservableInt) object, fieldId);
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
                // Bits: 0x1 text size changed, 0x2 new view model, 0x4 full invalidate. Assigning
                // 0x4 also drops the all-ones start value.
                mDirtyFlags = 0x4L;
        }
            requestRebind();
    }

    @Override
    public void setViewModel(InterviewViewModel viewModel)  {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableInt viewModelTextSizeState = null;
        InterviewViewModel viewModel = this.mViewModel;
        // With no view model or no observable the size stays 0, and 0 is still passed to
        // setTextSizeSp.
        int textSize = 0;

        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                viewModelTextSizeState = viewModel.getTextSizeState();
            }
            // Re-subscribes local field 0 to the current view model's observable, or drops it when
            // there is none, so a replaced view model's size changes are no longer followed.
            updateRegistration(0, viewModelTextSizeState);
            if (viewModelTextSizeState != null) {
                textSize = viewModelTextSizeState.get();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {

                ViewBindings.setTextSizeSp(this.emptyText, textSize);
        }
    }
}
