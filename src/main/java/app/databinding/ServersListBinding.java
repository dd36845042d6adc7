/*
 * Data binding for a list screen with an app bar, an included toolbar and a servers RecyclerView.
 * The constructor maps the layout's views into the base class fields and binds the toolbar
 * include. The ServerViewModel variable is stored but read by no view, so no observable is
 * registered and executeBindings only clears the dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import ru.siisltd.surveystudio.R;
import app.viewmodel.ServerViewModel;

public class ServersListBinding extends AbstractAppBarListBinding {

    /**
     * IDs for untagged views: slot 2 is the toolbar include and slot 3 the RecyclerView. Slot 0 is
     * the root and slot 1 the app bar.
     */
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.includeToolbar, 2);
        viewsWithIds.put(R.id.serversRecyclerView, 3);
    }

    /**
     * Starts as all ones. The constructor's invalidateAll replaces it with 0x2, which stays until
     * the first executeBindings clears it.
     */
    private long dirtyFlags = -1L;

    private final LinearLayout rootLayout;

    public ServersListBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, viewsWithIds));
    }

    private ServersListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields because nothing is observed. If slot 2 is missing, includeToolbar is
        // null.
        super(bindingComponent, root, 0
            , (AppBarLayout) bindings[1]
            , (bindings[2] != null) ? ToolbarBinding.bind((View) bindings[2]) : null
            , (RecyclerView) bindings[3]
            );
        this.appbar.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object viewModel)  {
        boolean variableSet = true;
        if (7 == variableId) {
            setViewModel((ServerViewModel) viewModel);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(ServerViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
