/*
 * Binds a Counter to a row made of a LinearLayout and two HtmlTextViews, showing the counter's
 * display name and display values as HTML. setCounter stores the counter, sets dirty bit 0x1,
 * notifies property 2 and requests a rebind. executeBindings snapshots and clears the flags under
 * the lock. If bit 0x1 or 0x2 is set, it reads both strings through CounterExtensionsKt and pushes
 * them into the two views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.talrora.app.model.CounterExtensionsKt;
import com.talrora.dal.entities.Counter;

public class RecyclerQuotaTabletBindingImpl extends RecyclerQuotaTabletBinding {
  private static final SparseIntArray sViewsWithIds;
  static {
    // Null because no view is looked up by id; all three views are found through their binding
    // tags.
    sViewsWithIds = null;
  }
  @NonNull
  private final android.widget.LinearLayout containerLayout;
  @NonNull
  private final org.sufficientlysecure.htmltextview.HtmlTextView titleView;
  @NonNull
  private final org.sufficientlysecure.htmltextview.HtmlTextView bodyView;

  public RecyclerQuotaTabletBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Three slots: slot 0 is the container, slot 1 the title and slot 2 the body.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }
  private RecyclerQuotaTabletBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        );
    this.containerLayout = (android.widget.LinearLayout) bindings[0];
    // Each tag is cleared once its view has been mapped.
    this.containerLayout.setTag(null);
    this.titleView = (org.sufficientlysecure.htmltextview.HtmlTextView) bindings[1];
    this.titleView.setTag(null);
    this.bodyView = (org.sufficientlysecure.htmltextview.HtmlTextView) bindings[2];
    this.bodyView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  /**
   * Starts at -1 (all bits set); invalidateAll narrows it to 2.
   */
  private long dirtyFlags = -1;

  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is the bit that forces a full refresh; executeBindings tests mask 0x3, so this bit
        // alone refreshes both views.
        dirtyFlags = 2;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
      // Variable id 2 is the counter; other ids return false and leave the binding unchanged.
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

  public void setCounter(@Nullable Counter Counter) {
    this.counter = Counter;
    synchronized(this) {
        // ORs in the bit so flags already pending, such as 0x2 from invalidateAll, are kept, which
        // gives 0x3.
        dirtyFlags |= 0x1L;
    }
    // Notifies observers of the bindable counter property before the rebind is requested.
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Copies the flags and clears them under the lock, so a setCounter that runs during this
        // pass sets fresh bits for the next pass.
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
    // Reads the field once, so both strings come from the same counter even if setCounter runs
    // meanwhile.
    Counter counter = this.counter;
    java.lang.String counterDisplayName = null;
    java.lang.String counterDisplayValues = null;

    // Example: flags 0x1 give 0x1 & 0x3 = 1, so both strings are read; flags 0 give 0, so neither
    // the strings nor the views are touched.
    if ((dirtyFlags & 0x3L) != 0) {
                // read Counter.displayName
                counterDisplayName = CounterExtensionsKt.getDisplayName(counter);
                // read Counter.displayValues
                counterDisplayValues = CounterExtensionsKt.getDisplayValues(counter);
    }
    if ((dirtyFlags & 0x3L) != 0) {
        // Both views are updated together under the same mask as the reads, so they never show
        // strings from different passes.
        this.titleView.setHtml(counterDisplayName);
        this.bodyView.setHtml(counterDisplayValues);
    }
  }
}
