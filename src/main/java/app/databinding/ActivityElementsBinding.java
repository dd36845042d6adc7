/*
 * Binds a second interview layout to the views held by DropdownBindingBase, using the same
 * dirty-flag and view-model handling as the bottom-outer variant. This layout has only six slots
 * and no view for the superclass's third view parameter, so null is passed there, and code reading
 * that field must allow for null. No expressions are evaluated: binding only clears the flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import ru.siisltd.surveystudio.R;

import app.viewmodel.InterviewViewModel;

public class ActivityElementsBinding extends DropdownBindingBase {
  /**
   * Slots run from 1 to 5 and differ from the other dropdown layout; for example, bottomScrollView
   * is slot 3 here but 4 there. The indices in the constructor below therefore match this map
   * only.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.recyclerElements, 1);
    sViewsWithIds.put(R.id.separator, 2);
    sViewsWithIds.put(R.id.bottomScrollView, 3);
    sViewsWithIds.put(R.id.bottomContainer, 4);
    sViewsWithIds.put(R.id.blockingAnswersRecycler, 5);
  }

  public ActivityElementsBinding(DataBindingComponent bindingComponent, View root) {
    // Six slots: the highest slot in the map (5) plus one.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
  }
  private ActivityElementsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The third view argument is null because this layout maps no view for it.
    super(bindingComponent, root, 0
        , (androidx.recyclerview.widget.RecyclerView) bindings[5]
        , (android.widget.LinearLayout) bindings[4]
        , null
        , (android.view.View) bindings[3]
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        , (android.widget.LinearLayout) bindings[0]
        , (android.view.View) bindings[2]
        );
    this.layoutRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  /**
   * Starts at -1 (all bits set) and becomes 2 in invalidateAll; any nonzero value means a bind is
   * pending.
   */
  private long dirtyFlags = -1;

  public void invalidateAll() {
    synchronized(this) {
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
      // Variable id 7 is the view model; other ids return false.
      if (7 == variableId) {
          setViewModel((InterviewViewModel) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  /**
   * Stores the model without marking anything dirty or requesting a rebind.
   */
  public void setViewModel(@Nullable InterviewViewModel viewModel) {
    this.viewModel = viewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // With nothing to bind, clearing the flags is the whole pass.
    synchronized(this) {
        this.dirtyFlags = 0;
    }
  }
}
