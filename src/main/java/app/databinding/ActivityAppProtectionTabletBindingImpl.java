/*
 * Binds a TimeSynchronizationViewModel to a layout: four ObservableBooleans and one
 * ObservableField<Integer> from the view model set the text and the positiveGreen or negativeRed
 * colour of four status TextViews, and a button calls the view model's sync. Setters and
 * observable callbacks only set bits in mDirtyFlags and request a rebind. executeBindings then
 * takes and clears those bits under the lock, re-reads and re-subscribes only the observables
 * whose bits are set, and updates only the affected views. Bit 0x20 marks a new view model and
 * 0x40 a full invalidate, so each view's mask joins its observable's bit with 0x60.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import callback.BindingClickListener;
import app.viewmodel.TimeSynchronizationViewModel;

public class ActivityAppProtectionTabletBindingImpl extends ActivityAppProtectionTabletBinding implements BindingClickListener.ClickHandler {

    /**
     * Maps the ids of views that carry no binding expression to slots 6–14 of the bindings array;
     * mapBindings finds the views in slots 1–5 through their binding tags and puts the root in
     * slot 0.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ru.siisltd.surveystudio.R.id.include, 6);
        sViewsWithIds.put(ru.siisltd.surveystudio.R.id.textViewProtectionStatusTitle, 7);
        sViewsWithIds.put(ru.siisltd.surveystudio.R.id.separator1, 8);
        sViewsWithIds.put(ru.siisltd.surveystudio.R.id.textViewDeviceAdminStatus, 9);
        sViewsWithIds.put(ru.siisltd.surveystudio.R.id.separator2, 10);
        sViewsWithIds.put(ru.siisltd.surveystudio.R.id.textViewTimeSynchronizationStatusTitle, 11);
        sViewsWithIds.put(ru.siisltd.surveystudio.R.id.separator3, 12);
        sViewsWithIds.put(ru.siisltd.surveystudio.R.id.textViewTimeDifferenceStatus, 13);
        sViewsWithIds.put(ru.siisltd.surveystudio.R.id.separator4, 14);
    }
    // views
    private final ConstraintLayout mRoot;
    // listeners
    private final View.OnClickListener mClickListener;
    /**
     * Pending-change bits: 0x1–0x10 for the observables in local fields 0–4, 0x20 for a new view
     * model, 0x40 for invalidateAll. It starts as all ones, but the constructor's invalidateAll
     * replaces it with 0x40 before any bindings run.
     */
    private long mDirtyFlags = -1L;

    public ActivityAppProtectionTabletBindingImpl(DataBindingComponent bindingComponent, View root){
        // Fifteen slots: the root, the five views with expressions and the nine views listed in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, null, sViewsWithIds));
    }

    private ActivityAppProtectionTabletBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares five local observable fields and hands the mapped views to the base class; the
        // included toolbar is bound only when its view was found, otherwise the toolbar binding is
        // null.
        super(bindingComponent, root, 5
            , (Button) bindings[5]
            , bindings[6] != null ? ToolbarBinding.bind((View) bindings[6]) : null
            , (View) bindings[8]
            , (View) bindings[10]
            , (View) bindings[12]
            , (View) bindings[14]
            , (TextView) bindings[2]
            , (TextView) bindings[9]
            , (TextView) bindings[7]
            , (TextView) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[13]
            , (TextView) bindings[11]
            , (TextView) bindings[3]
        );
        // Clears the binding tags on the root and on the five views that mapBindings located by
        // tag, now that they are held in fields.
        this.actionButton.setTag(null);
        this.mRoot = (ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        this.deviceAdminStatus.setTag(null);
        this.protectionStatus.setTag(null);
        this.timeDifferenceStatus.setTag(null);
        this.timeSyncLabel.setTag(null);
        setRootTag(root);
        // listeners
        mClickListener = new BindingClickListener(this, 1);
        // Assigns rather than adds, so the all-ones start value is dropped and the first pass runs
        // as a full invalidate.
        invalidateAll();
    }

    /**
     * Local field 1 (the getServerTime observable) maps to bit 0x2. Only fieldId 0 marks it dirty,
     * and returning true lets the base class schedule a rebind; any other fieldId returns false
     * and changes nothing.
     */
    private boolean onChangeDeviceAdminState(ObservableBoolean DeviceAdminState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 2 (getTimeZone) maps to bit 0x4, with the same fieldId 0 rule.
     */
    private boolean onChangeTimeSyncState(ObservableBoolean TimeSyncState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 3 (getNtpServer) maps to bit 0x8, with the same fieldId 0 rule.
     */
    private boolean onChangeTimeSyncTitleState(ObservableBoolean timeSyncTitleState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 0 (getTimeAccurate) maps to bit 0x1, with the same fieldId 0 rule.
     */
    private boolean onChangeProtectionState(ObservableBoolean ProtectionState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local field 4 (getTimeDifference) maps to bit 0x10, with the same fieldId 0 rule.
     */
    private boolean onChangeTimeDeltaValue(ObservableField<Integer> timeDeltaValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * True while any bit is pending, which includes the time before the first executeBindings.
     */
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
        // Only variable id 7 is accepted; any other id leaves the binding unchanged and returns
        // false, so the caller can tell it was not set.
        if (7 == variableId) {

            setViewModel((TimeSynchronizationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a change from a registered observable to the handler for its local field slot;
        // slots outside 0–4 return false.
        switch (localFieldId) {
            case 0 :
                return onChangeProtectionState((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeDeviceAdminState((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeTimeSyncState((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeTimeSyncTitleState((ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeTimeDeltaValue((ObservableField) object, fieldId);
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
                // Clears every other pending bit; 0x40 alone matches every view mask in
                // executeBindings, so all views are refreshed.
                mDirtyFlags = 0x40L;
        }
            requestRebind();
    }

    @Override
    public void setViewModel(TimeSynchronizationViewModel viewModel)  {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 0x20 makes executeBindings re-read all five observables from the new view model.
            // Unlike 0x40 it does not reattach the click listener, which is not needed because
            // onClick reads the field at click time.
            mDirtyFlags |= 0x20L;
        }
        // Notifies property 7 so listeners on this binding see the new view model, then schedules
        // executeBindings.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        TimeSynchronizationViewModel viewModel = this.viewModel;
        boolean viewModelJavaLangObjectNull = false;

        // With no view model set, a click is ignored.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.sync();
        }
    }

    @Override
    protected void executeBindings() {
        // The pending bits are copied and cleared under the lock. A change that arrives while the
        // views are being updated sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TimeSynchronizationViewModel viewModel = this.viewModel;
        int timeDifferenceColor;
        String deviceAdminText;
        int deviceAdminColor;
        int protectionColor;
        String protectionText;
        int timeSyncColor;
        String timeSyncText;
        Integer timeDeltaValue;
        boolean timeDeltaUnknown;
        // Any of the seven low bits means at least one value must be re-read; otherwise every
        // local keeps its default and no view is touched.
        if ((dirtyFlags & 0x7fL) != 0) {
            // Bits 0x1, 0x20 or 0x40 re-read getTimeAccurate. It sets only the colour of
            // timeDifferenceStatus; that view's text comes from the local field 4 branch.
            long timeDeltaStateFlags = dirtyFlags & 0x61L;
            if (timeDeltaStateFlags != 0) {
                ObservableBoolean timeDeltaState = null;
                if (viewModel != null) {
                    timeDeltaState = viewModel.getTimeAccurate();
                }
                // Subscribes to the current observable as local field 0, replacing any earlier
                // one. A null view model or observable drops the subscription, so changes on a
                // replaced view model's observable no longer reach this binding.
                updateRegistration(0, timeDeltaState);
                // A missing observable reads as false, so the view gets the negativeRed colour.
                boolean timeDeltaOk = false;
                if (timeDeltaState != null) {
                    timeDeltaOk = timeDeltaState.get();
                }
                if (timeDeltaStateFlags != 0) {
                    // These bits only record which branch was taken on the local copy; they are
                    // not written back to mDirtyFlags.
                    dirtyFlags |= timeDeltaOk ? 0x10000L : 0x8000L;
                }
                timeDifferenceColor = timeDeltaOk
                        ? getColorFromResource(this.timeDifferenceStatus, ru.siisltd.surveystudio.R.color.positiveGreen)
                        : getColorFromResource(this.timeDifferenceStatus, ru.siisltd.surveystudio.R.color.negativeRed);
            } else {
                timeDifferenceColor = 0;
            }

            // Bits 0x2, 0x20 or 0x40: getServerTime drives both the text and the colour of
            // deviceAdminStatus. True gives the granted string in positiveGreen; false or a
            // missing observable gives the not-granted string in negativeRed.
            long deviceAdminFlags = dirtyFlags & 0x62L;
            if (deviceAdminFlags != 0) {
                ObservableBoolean deviceAdminState = null;
                if (viewModel != null) {
                    deviceAdminState = viewModel.getServerTime();
                }
                updateRegistration(1, deviceAdminState);
                boolean deviceAdminGranted = false;
                if (deviceAdminState != null) {
                    deviceAdminGranted = deviceAdminState.get();
                }
                if (deviceAdminFlags != 0) {
                    if (deviceAdminGranted) {
                        dirtyFlags |= 0x400L | 0x4000L;
                    } else {
                        dirtyFlags |= 0x200L | 0x2000L;
                    }
                }
                deviceAdminText = this.deviceAdminStatus.getResources()
                        .getString(deviceAdminGranted ? ru.siisltd.surveystudio.R.string.protection_device_administrator_granted
                        : ru.siisltd.surveystudio.R.string.protection_device_administrator_not_granted);
                deviceAdminColor = deviceAdminGranted
                        ? getColorFromResource(this.deviceAdminStatus, ru.siisltd.surveystudio.R.color.positiveGreen)
                        : getColorFromResource(this.deviceAdminStatus, ru.siisltd.surveystudio.R.color.negativeRed);
            } else {
                deviceAdminColor = 0;
                deviceAdminText = null;
            }

            // Bits 0x4, 0x20 or 0x40: getTimeZone drives protectionStatus, with the protected
            // string in positiveGreen when true and the not-protected string in negativeRed
            // otherwise.
            long protectionFlags = dirtyFlags & 0x64L;
            if (protectionFlags != 0) {
                ObservableBoolean protectionState = null;
                if (viewModel != null) {
                    protectionState = viewModel.getTimeZone();
                }
                updateRegistration(2, protectionState);
                boolean isProtected = false;
                if (protectionState != null) {
                    isProtected = protectionState.get();
                }
                if (protectionFlags != 0) {
                    if (isProtected) {
                        dirtyFlags |= 0x40000L | 0x100000L;
                    } else {
                        dirtyFlags |= 0x20000L | 0x80000L;
                    }
                }
                protectionColor = isProtected
                        ? getColorFromResource(this.protectionStatus, ru.siisltd.surveystudio.R.color.positiveGreen)
                        : getColorFromResource(this.protectionStatus, ru.siisltd.surveystudio.R.color.negativeRed);
                protectionText = this.protectionStatus.getResources()
                        .getString(isProtected ? ru.siisltd.surveystudio.R.string.protection_status_protected
                        : ru.siisltd.surveystudio.R.string.protection_status_not_protected);
            } else {
                protectionText = null;
                protectionColor = 0;
            }

            // Bits 0x8, 0x20 or 0x40: getNtpServer drives timeSyncLabel, with the ok string in
            // positiveGreen when true and the failed string in negativeRed otherwise.
            long timeSyncFlags = dirtyFlags & 0x68L;
            if (timeSyncFlags != 0) {
                ObservableBoolean timeSyncState = null;
                if (viewModel != null) {
                    timeSyncState = viewModel.getNtpServer();
                }
                updateRegistration(3, timeSyncState);
                boolean timeSynchronized = false;
                if (timeSyncState != null) {
                    timeSynchronized = timeSyncState.get();
                }
                if (timeSyncFlags != 0) {
                    if (timeSynchronized) {
                        dirtyFlags |= 0x100L | 0x400000L;
                    } else {
                        dirtyFlags |= 0x80L | 0x200000L;
                    }
                }
                timeSyncColor = timeSynchronized
                        ? getColorFromResource(this.timeSyncLabel, ru.siisltd.surveystudio.R.color.positiveGreen)
                        : getColorFromResource(this.timeSyncLabel, ru.siisltd.surveystudio.R.color.negativeRed);
                timeSyncText = this.timeSyncLabel.getResources()
                        .getString(timeSynchronized ? ru.siisltd.surveystudio.R.string.protection_time_synchronization_ok
                        : ru.siisltd.surveystudio.R.string.protection_time_synchronization_failed);
            } else {
                timeSyncColor = 0;
                timeSyncText = null;
            }

            // Bits 0x10, 0x20 or 0x40 read the Integer from getTimeDifference; a null view model,
            // a null observable and a null value all count as unknown.
            long timeDeltaFlags = dirtyFlags & 0x70L;
            if (timeDeltaFlags != 0) {
                ObservableField<Integer> timeDelta = null;
                if (viewModel != null) {
                    timeDelta = viewModel.getTimeDifference();
                }
                updateRegistration(4, timeDelta);
                if (timeDelta != null) {
                    timeDeltaValue = timeDelta.get();
                } else {
                    timeDeltaValue = null;
                }
                timeDeltaUnknown = timeDeltaValue == null;
                if (timeDeltaFlags != 0) {
                    if (timeDeltaUnknown) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
            } else {
                timeDeltaValue = null;
                timeDeltaUnknown = false;
            }
        } else {
            // No relevant bit is set, so all texts are null and all colours 0. None of them are
            // applied, because every view mask below is then zero too.
            timeDeltaValue = null;
            timeDifferenceColor = 0;
            deviceAdminColor = 0;
            timeSyncColor = 0;
            timeSyncText = null;
            deviceAdminText = null;
            protectionText = null;
            protectionColor = 0;
            timeDeltaUnknown = false;
        }
        // 0x800 is only set when a time delta value is present
        String timeDeltaText = (dirtyFlags & 0x800L) != 0
                ? this.timeDifferenceStatus.getResources()
                .getQuantityString(ru.siisltd.surveystudio.R.plurals.protection_time_delta_value, timeDeltaValue.intValue(),
                timeDeltaValue) : null;
        // The text of timeDifferenceStatus is set only when bit 0x10, 0x20 or 0x40 is pending. A
        // null value gives the unknown string; otherwise the plural resource is formatted with the
        // value, so a value of 3 picks the quantity form for 3 and fills in 3.
        long timeDifferenceTextFlags = dirtyFlags & 0x70L;
        String timeDifferenceText = timeDifferenceTextFlags != 0
                ? timeDeltaUnknown ? this.timeDifferenceStatus.getResources().getString(ru.siisltd.surveystudio.R.string.protection_time_delta_unknown)
                : timeDeltaText : null;

        // The click listener is attached only on a full invalidate (bit 0x40), which the
        // constructor always requests.
        if ((dirtyFlags & 0x40L) != 0) {
            this.actionButton.setOnClickListener(mClickListener);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deviceAdminStatus, deviceAdminText);
            this.deviceAdminStatus.setTextColor(deviceAdminColor);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.protectionStatus, protectionText);
            this.protectionStatus.setTextColor(protectionColor);
        }
        // The text and the colour of timeDifferenceStatus have separate masks because they come
        // from different observables: the text from local field 4, the colour from local field 0.
        if (timeDifferenceTextFlags != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeDifferenceStatus, timeDifferenceText);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            this.timeDifferenceStatus.setTextColor(timeDifferenceColor);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeSyncLabel, timeSyncText);
            this.timeSyncLabel.setTextColor(timeSyncColor);
        }
    }
}
