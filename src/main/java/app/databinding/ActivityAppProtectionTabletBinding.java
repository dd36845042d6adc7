/*
 * Declares the tablet variant of the app-protection screen binding. It holds public final
 * references to the toolbar include, the titles, status labels and separators, and the action
 * button. It also holds the TimeSynchronizationViewModel, which a subclass stores through
 * setViewModel and getViewModel returns.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.TimeSynchronizationViewModel;

public abstract class ActivityAppProtectionTabletBinding extends ViewDataBinding {

    public final ToolbarBinding include;
    public final TextView protectionStatusTitle;
    public final View separator1;
    public final TextView deviceAdminStatus;
    public final View separator2;
    public final TextView timeSyncTitle;
    public final View separator3;
    public final TextView timeDifferenceStatus;
    public final View separator4;
    public final Button actionButton;
    /**
     * Stays null until a subclass assigns it; getViewModel returns whatever is stored, including
     * null.
     */
    protected TimeSynchronizationViewModel viewModel;

    /**
     * Arguments arrive in the order the subclass passes them, and each is stored once here. The
     * timeSyncStatus argument lands in the field named timeSyncLabel.
     */
    protected ActivityAppProtectionTabletBinding(Object bindingComponent, View root, int localFieldCount,
                                          Button actionButton,
                                          ToolbarBinding includedLayout,
                                          View separator1,
                                          View separator2,
                                          View separator3,
                                          View separator4,
                                          TextView deviceAdminStatus, TextView deviceAdminValue,
                                          TextView protectionStatusTitle, TextView protectionStatus,
                                          TextView timeDifferenceStatus, TextView timeDifferenceValue,
                                          TextView timeSyncTitle, TextView timeSyncStatus) {
        // localFieldCount tells the base class how many observables the subclass may register.
        super(bindingComponent, root, localFieldCount);
        this.actionButton = actionButton;
        this.include = includedLayout;
        this.separator1 = separator1;
        this.separator2 = separator2;
        this.separator3 = separator3;
        this.separator4 = separator4;
        this.deviceAdminStatus = deviceAdminStatus;
        this.deviceAdminValue = deviceAdminValue;
        this.protectionStatusTitle = protectionStatusTitle;
        this.protectionStatus = protectionStatus;
        this.timeDifferenceStatus = timeDifferenceStatus;
        this.timeDifferenceValue = timeDifferenceValue;
        this.timeSyncTitle = timeSyncTitle;
        this.timeSyncLabel = timeSyncStatus;
    }

    public TimeSynchronizationViewModel getViewModel() {
        return viewModel;
    }

    public abstract void setViewModel(TimeSynchronizationViewModel viewModel);
    public final TextView protectionStatus;
    public final TextView timeDifferenceValue;
    public final TextView timeSyncLabel;
    public final TextView deviceAdminValue;

}
