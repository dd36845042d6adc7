/*
 * Binds an UploadStatusViewModel to the screen: the button is enabled exactly when the model's
 * hasUploads observable holds true. Setters and observable callbacks only set bits in mDirtyFlags
 * and request a rebind. executeBindings later copies and clears those bits under the lock,
 * re-registers the observable and applies its value. A missing model or missing hasUploads counts
 * as false, which disables the button.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.recyclerview.widget.RecyclerView;

import ru.siisltd.surveystudio.R;
import app.viewmodel.UploadStatusViewModel;

public class ProjectsScreenBindingImpl extends ProjectsScreenBinding  {

    /**
     * Maps view ids to slots in the array filled by mapBindings. Slots 0 and 1, the root and the
     * button, are found by their binding tags instead.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.include, 2);
        sViewsWithIds.put(R.id.textView1, 3);
        sViewsWithIds.put(R.id.separator, 4);
        sViewsWithIds.put(R.id.failedProjectsRecycler, 5);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public ProjectsScreenBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private ProjectsScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local observable field: hasUploads, registered later as field 0.
        super(bindingComponent, root, 1
            , (Button) bindings[1]
            , (RecyclerView) bindings[5]
            , (bindings[2] != null) ? ToolbarBinding.bind((View) bindings[2]) : null
            , (View) bindings[4]
            , (TextView) bindings[3]
            );
        // Clears the binding tags mapBindings used to locate these views.
        this.actionButton.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x4 and schedules the first full bind.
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
            // Any set bit, including the 0x4 set at construction, means executeBindings still has
            // work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 7 is the id setViewModel reports through notifyPropertyChanged. Any other id
        // is rejected with false.
        if (7 == variableId) {
            setViewModel((UploadStatusViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable UploadStatusViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the hasUploads observable registered in executeBindings.
                return onViewModelFieldChange((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onViewModelFieldChange(ObservableBoolean ViewModelHasUploads, int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks hasUploads dirty. Returning true lets ViewDataBinding schedule
            // a rebind.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and zeroed together, so a change that arrives during this pass sets
        // fresh bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // viewModel
        UploadStatusViewModel viewModel = mViewModel;
        // viewModel.hasUploads
        ObservableBoolean viewModelHasUploads = null;
        // viewModel.hasUploads.get()
        boolean viewModelHasUploadsGet = false;

        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                viewModelHasUploads = viewModel.getHasUploads();
            }
            // Runs even when the value is null; that drops the listener on a previous model's
            // observable.
            updateRegistration(0, viewModelHasUploads);
            if (viewModelHasUploads != null) {
                viewModelHasUploadsGet = viewModelHasUploads.get();
            }
        }

        if ((dirtyFlags & 0x7L) != 0) {
            // Example: setViewModel sets 0x2, the 0x7 mask matches, and a model whose hasUploads
            // holds true enables the button. A null model leaves the button disabled.
            this.actionButton.setEnabled(viewModelHasUploadsGet);
        }
    }
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.hasUploads
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
