/*
 * Binds a Counter to a LinearLayout holding two HtmlTextViews. setCounter stores the counter and
 * requests a rebind, and executeBindings passes the counter to CounterExtensionsKt's display name
 * and display values functions and writes both results as HTML. No observables are registered, so
 * only setCounter and invalidateAll trigger updates.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;

import com.talrora.app.model.CounterExtensionsKt;
import com.talrora.dal.entities.Counter;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class CounterItemBinding extends CounterBinding {

    /**
     * No view is looked up by id; the root and both text views are found through their binding
     * tags.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    private final LinearLayout mRoot;
    private long mDirtyFlags = -1L;

    public CounterItemBinding(DataBindingComponent bindingComponent, View root){
        // Three slots: the root, the title view and the values view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private CounterItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable fields, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
        );
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        this.titleView = (HtmlTextView) bindings[1];
        this.titleView.setTag(null);
        this.valuesView = (HtmlTextView) bindings[2];
        this.valuesView.setTag(null);
        setRootTag(root);
        invalidateAll();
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
        if (2 == variableId) {

            setCounter((Counter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is a full invalidate and 0x1 a new counter; executeBindings treats both
                // the same way.
                mDirtyFlags = 0x2L;
        }
            requestRebind();
    }

    public void setCounter(Counter counter)  {
        this.mCounter = counter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property id 2 matches the variable id that setVariable routes to setCounter.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // com.talrora.app.model.CounterExtensionsKt.getDisplayValues(counter)
        String counterDisplayValues = null;
        Counter counter = this.mCounter;
        // com.talrora.app.model.CounterExtensionsKt.getDisplayName(counter)
        String counterDisplayName = null;
        // Either bit runs the same refresh, so both text views are always rewritten together, and
        // a null counter is still passed to the extension functions.
        if ((dirtyFlags & 0x3L) != 0) {
                        counterDisplayName = CounterExtensionsKt.getDisplayName(counter);

                        counterDisplayValues = CounterExtensionsKt.getDisplayValues(counter);
        }
        if ((dirtyFlags & 0x3L) != 0) {

                this.titleView.setHtml(counterDisplayName);
                this.valuesView.setHtml(counterDisplayValues);
        }
    }

private final HtmlTextView titleView;
private final HtmlTextView valuesView;
}
