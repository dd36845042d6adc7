/*
 * Data binding for a table screen whose root is a RelativeLayout. The constructor maps the header,
 * first-column and content tables, their two horizontal scroll views and the corner view into the
 * base class fields. The InterviewViewModel variable is only stored: no observable is registered,
 * and executeBindings does nothing but clear the dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talrora.app.widgets.BoundHorizontalScrollView;

import ru.siisltd.surveystudio.R;
import app.viewmodel.InterviewViewModel;

public class TableBinding extends AbstractTableBinding {

    /**
     * Layout IDs map to bindings slots 1 to 6. Slot 0 is the root, so mapBindings is asked for 7
     * slots.
     */
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.left_top_corner_placeholder, 1);
        viewsWithIds.put(R.id.header_scroll_view, 2);
        viewsWithIds.put(R.id.header_table, 3);
        viewsWithIds.put(R.id.first_column_table, 4);
        viewsWithIds.put(R.id.content_horizontal_scroll_view, 5);
        viewsWithIds.put(R.id.content_table, 6);
    }

    /**
     * All ones until the constructor's invalidateAll sets it to 0x2. hasPendingBindings then
     * reports true until the first executeBindings zeroes it.
     */
    private long dirtyFlags = -1L;

    private final RelativeLayout rootLayout;

    public TableBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, viewsWithIds));
    }

    private TableBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from parameter order: content scroll view 5, content table 6,
        // first-column table 4, header scroll view 2, header table 3, corner 1.
        super(bindingComponent, root, 0
            , (BoundHorizontalScrollView) bindings[5]
            , (TableLayout) bindings[6]
            , (TableLayout) bindings[4]
            , (BoundHorizontalScrollView) bindings[2]
            , (TableLayout) bindings[3]
            , (View) bindings[1]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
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
            setViewModel((InterviewViewModel) viewModel);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(InterviewViewModel viewModel) {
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
