/*
 * Binds the main tab screen to a ProjectViewModel: the tab strip is shown only while the view
 * model's isRefreshing observable is true. Setting the view model marks a dirty bit;
 * executeBindings then reads isRefreshing, registers it as observed field 0 and applies the
 * visibility. Later changes to that observable arrive through onFieldChange, which sets its own
 * bit so the next pass reapplies visibility without the view model being set again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.talrora.app.widgets.ToggleSwipeViewPager;

import app.viewmodel.ProjectViewModel;
import ru.siisltd.surveystudio.R;

public class MainTabsBinding extends TabsBaseBinding  {

    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.includeToolbar, 3);
        sViewsWithIds.put(R.id.viewPager, 4);
    }
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final AppBarLayout appBar;

    // flag bits: 0x1 viewModel flag, 0x2 viewModel, 0x4 invalidate all
    private long dirtyFlags = -1;
    public MainTabsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private MainTabsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 1 reserves the single observed slot used for isRefreshing; the toolbar
        // slot is wrapped in its own binding only when the include was found.
        super(bindingComponent, root, 1
            , bindings[3] != null ? ToolbarBinding.bind((View) bindings[3]) : null
            , (TabLayout) bindings[2]
            , (ToggleSwipeViewPager) bindings[4]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.appBar = (AppBarLayout) bindings[1];
        this.appBar.setTag(null);
        this.tabLayout.setTag(null);
        setRootTag(root);
        // Sets the invalidate-all bit so the first pass applies visibility even before a view
        // model is set; with no view model the strip starts hidden.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return (dirtyFlags != 0);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Only variable id 7, the view model, is accepted; other ids return false.
            if (7 == variableId) {
                setViewModel((ProjectViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    private boolean onChangeViewModelFlag(ObservableBoolean ViewModelFlag, int fieldId) {
        // fieldId 0 is how ObservableBoolean reports a new value; returning true asks the base
        // class to schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only observed slot; any other slot id reports no change.
                return onChangeViewModelFlag((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable ProjectViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are taken and cleared together under the lock, so a flag change during
            // binding is kept for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ProjectViewModel viewModel = this.mViewModel;
        int tabLayoutVisibility = 0;
        ObservableBoolean viewModelFlag = null;
        boolean flagValue = false;

        // Mask 0x7 covers the flag bit, the view model bit and invalidate-all, so any of them
        // recomputes visibility.
        if ((dirtyFlags & 0x7L) != 0) {




                // The flag read here comes from isRefreshing.
                if (viewModel != null) {
                    // read viewModel.flag
                    viewModelFlag = viewModel.isRefreshing();
                }
                // Registering on every pass moves observation to the current observable: null
                // drops the old one when the view model is cleared, and a new view model's
                // observable replaces the old.
                updateRegistration(0, viewModelFlag);


                if (viewModelFlag != null) {
                    // read viewModel.flag.get()
                    flagValue = viewModelFlag.get();
                }
            if((dirtyFlags & 0x7L) != 0) {
                if(flagValue) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


            // read viewModel.flag.get() ? VISIBLE : GONE
            tabLayoutVisibility = flagValue ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Example: isRefreshing holding true gives VISIBLE; false, or no view model, gives
            // GONE.
            this.tabLayout.setVisibility(tabLayoutVisibility);
        }
    }
}
