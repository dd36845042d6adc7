/*
 * Binds one interview layout to the views held by DropdownBindingBase and holds an
 * InterviewViewModel, but evaluates no binding expressions. The public constructor has mapBindings
 * collect seven views into an array by slot, and the private constructor passes them to the
 * superclass in that class's parameter order. A dirty-flag field, guarded by synchronized(this),
 * is set by invalidateAll, read by hasPendingBindings and cleared by executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import ru.siisltd.surveystudio.R;

import app.viewmodel.InterviewViewModel;

public class ActivityBottomOuterBinding extends DropdownBindingBase {
  /**
   * Maps view ids to their slots in the bindings array, numbered from 1; slot 0 is not listed
   * here.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.recyclerElements, 1);
    sViewsWithIds.put(R.id.separator, 2);
    sViewsWithIds.put(R.id.bottomOuterContainer, 3);
    sViewsWithIds.put(R.id.bottomScrollView, 4);
    sViewsWithIds.put(R.id.bottomContainer, 5);
    sViewsWithIds.put(R.id.blockingAnswersRecycler, 6);
  }

  public ActivityBottomOuterBinding(DataBindingComponent bindingComponent, View root) {
    // The count 7 is the highest slot (6) plus one; a slot added to sViewsWithIds needs this count
    // raised to fit in the array.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }
  private ActivityBottomOuterBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.recyclerview.widget.RecyclerView) bindings[6]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.LinearLayout) bindings[3]
        , (android.view.View) bindings[4]
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        , (android.widget.LinearLayout) bindings[0]
        , (android.view.View) bindings[2]
        );
    // Clears the tag on this view once it has been mapped; setRootTag then registers this binding
    // on root.
    this.layoutRoot.setTag(null);
    setRootTag(root);
    // Runs last, so the first rebind it requests sees every field already assigned.
    invalidateAll();
  }
  /**
   * Starts at -1, with every bit set, until invalidateAll narrows it to 2; any nonzero value makes
   * hasPendingBindings report true.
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
      // Only id 7 is accepted; any other id returns false so the caller knows this binding did not
      // take the variable.
      if (7 == variableId) {
          setViewModel((InterviewViewModel) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  /**
   * Only stores the model: no dirty bit is set and no rebind is requested.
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
    // There are no expressions to evaluate, so clearing the flags is the whole bind pass, and
    // hasPendingBindings then returns false.
    synchronized(this) {
        this.dirtyFlags = 0;
    }
  }
}
