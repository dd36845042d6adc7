/*
 * Binds the app-protection screen to a TimeSynchronizationViewModel. Five observables on the view
 * model each drive the text and/or colour of one status label, and the action button triggers the
 * view model's sync. Setters and observable callbacks only set bits in dirtyFlags under the object
 * lock and request a rebind. executeBindings later snapshots and clears those bits, then
 * recomputes only the labels whose bits are set. Each observable has a registration slot 0–4,
 * which is both its case in onFieldChange and the dirty bit (1 << slot) it raises; bit 0x20 (new
 * view model) and bit 0x40 (full invalidation) force every label to refresh.
 */
package app.databinding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import callback.BindingClickListener;
import app.viewmodel.TimeSynchronizationViewModel;

import ru.siisltd.surveystudio.R;

public class ActivityAppProtectionBindingImpl extends ActivityAppProtectionBinding implements BindingClickListener.ClickHandler {

    /**
     * Maps the layout ids of views without binding tags to their index in the array built by
     * mapBindings; indices 6–14 here follow the tagged views at 0–5.
     */
    private static final SparseIntArray idIndexes = new SparseIntArray();

    static {
        idIndexes.put(R.id.include, 6);
        idIndexes.put(R.id.textViewProtectionStatusTitle, 7);
        idIndexes.put(R.id.separator1, 8);
        idIndexes.put(R.id.textViewDeviceAdminStatus, 9);
        idIndexes.put(R.id.separator2, 10);
        idIndexes.put(R.id.textViewTimeSynchronizationStatusTitle, 11);
        idIndexes.put(R.id.separator3, 12);
        idIndexes.put(R.id.textViewTimeDifferenceStatus, 13);
        idIndexes.put(R.id.separator4, 14);
    }

    /**
     * Created once with callback id 1 and attached to actionButton on a full rebind; it calls back
     * into onClick.
     */
    private final View.OnClickListener clickListener;
    private final ConstraintLayout rootLayout;
    /**
     * Bit set of pending updates: 0x1–0x10 for observable slots 0–4, 0x20 for a new view model,
     * 0x40 for invalidateAll. It starts with every bit set, but the constructor's invalidateAll
     * replaces it with 0x40 before any binding runs.
     */
    private long dirtyFlags = -1L;

    public ActivityAppProtectionBindingImpl(DataBindingComponent bindingComponent, View view) {
        // Collects 15 views from the inflated layout: tagged views into indices 0–5 and id-listed
        // views into the indices given by idIndexes.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 15, null, idIndexes));
    }

    private ActivityAppProtectionBindingImpl(DataBindingComponent bindingComponent, View view, Object[] objects) {
        // Passes 5 as the local field count, one slot per observable registered in
        // executeBindings. The include at index 6 may be absent, and then no toolbar binding is
        // created.
        super(bindingComponent, view, 5
                , (Button) objects[5]
                , objects[6] != null ? ToolbarBinding.bind((View) objects[6]) : null
                , (View) objects[8]
                , (View) objects[10]
                , (View) objects[12]
                , (View) objects[14]
                , (TextView) objects[9]
                , (TextView) objects[2]
                , (TextView) objects[7]
                , (TextView) objects[1]
                , (TextView) objects[13]
                , (TextView) objects[4]
                , (TextView) objects[11]
                , (TextView) objects[3]
        );
        // Clears the binding tags that mapBindings used to locate these views.
        this.actionButton.setTag(null);
        this.rootLayout = (ConstraintLayout) objects[0];
        this.rootLayout.setTag(null);
        this.versionLabel.setTag(null);
        this.dateLabel.setTag(null);
        this.valueLabel.setTag(null);
        this.detailText.setTag(null);
        // Associates this binding with the root view so it can be looked up again from that view.
        setRootTag(view);
        this.clickListener = new BindingClickListener(this, 1);
        // Marks everything dirty and schedules the first binding pass, which is also the pass that
        // attaches the click listener.
        invalidateAll();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; an id outside 0–4 is ignored and
        // reports no change.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelObservable((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeDeviceAdminObservable((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeTimeSyncObservable((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeTimeDifferenceObservable((ObservableBoolean) object, fieldId);
            case 4:
                return onChangeTimeDeltaObservable((ObservableField<Integer>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelObservable(ObservableBoolean ViewModelObservable, int fieldId) {
        // fieldId 0 is the whole-object change an observable reports when its value is set;
        // returning true tells the base class a rebind is needed.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeDeviceAdminObservable(ObservableBoolean DeviceAdminObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTimeSyncObservable(ObservableBoolean TimeSyncObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTimeDifferenceObservable(ObservableBoolean TimeDifferenceObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 4 (the time difference) raises 0x10, which refreshes only the text of valueLabel and
     * not its colour.
     */
    private boolean onChangeTimeDeltaObservable(ObservableField<Integer> TimeDeltaObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any remaining bit, including the initial 0x40, means executeBindings has not yet
            // consumed a change.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 7 is the view model; any other id is rejected with false. A value of the
        // wrong type fails the cast with a ClassCastException.
        if (7 == variableId) {
            setViewModel((app.viewmodel.TimeSynchronizationViewModel) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void setViewModel(TimeSynchronizationViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 0x20 is in every label mask (0x61, 0x62, 0x64, 0x68, 0x70), so a new view model
            // refreshes every label and re-registers all five observables on it.
            dirtyFlags |= 0x20L;
        }
        // Tells listeners on this binding that variable 7 changed, then schedules executeBindings.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment, not OR, because 0x40 alone is part of every mask. It is also the only
            // bit that attaches the click listener.
            dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public final void onClick(int callbackId, View callbackView) {
        // Reads the field once so the null check and the call use the same object; with no view
        // model a click does nothing.
        TimeSynchronizationViewModel viewModel = this.viewModel;
        boolean viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.sync();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Takes and clears the pending bits in one locked step, so changes arriving while binding
        // runs set fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        TimeSynchronizationViewModel viewModel = this.viewModel;
        int timeAccurateColor;
        String deviceAdminText;
        int deviceAdminColor;
        int protectionStatusColor;
        String protectionStatusText;
        int timeSyncColor;
        String timeSyncText;
        Integer timeDeltaGet;
        boolean timeDeltaIsNull;

        // 0x7f covers bits 0x1–0x40; when none of them is set nothing is recomputed, and all
        // results default to null or 0.
        if ((dirtyFlags & 0x7fL) != 0) {
            // Recomputes the valueLabel colour when slot 0 changed or the view-model or
            // full-refresh bit is set. For example, dirtyFlags 0x20 gives 0x61 & 0x20 = 0x20, so
            // the block runs.
            long timeAccurateDirtyFlags = dirtyFlags & 0x61L;
            if (timeAccurateDirtyFlags != 0) {
                ObservableBoolean viewModelTimeAccurate = null;
                if (viewModel != null) {
                    viewModelTimeAccurate = viewModel.getTimeAccurate();
                }
                // Re-points slot 0 to the current observable, or to none when it is null, so later
                // set() calls arrive as onFieldChange case 0.
                updateRegistration(0, viewModelTimeAccurate);
                // A missing view model or observable counts as false, which gives the red colour.
                boolean isTimeAccurate = (viewModelTimeAccurate != null) && viewModelTimeAccurate.get();

                // These high bits only record which branch was taken; of all such bits, only 0x800
                // is read again below.
                if (timeAccurateDirtyFlags != 0) {
                    if (isTimeAccurate) {
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                    }
                }

                timeAccurateColor = isTimeAccurate ? ViewDataBinding.getColorFromResource(this.valueLabel, R.color.positiveGreen) : ViewDataBinding.getColorFromResource(this.valueLabel, R.color.negativeRed);
            } else {
                timeAccurateColor = 0;
            }

            // Slot 1 tracks getServerTime(); its value picks the granted or not-granted
            // device-administrator text and the matching colour for versionLabel.
            long deviceAdminDirtyFlags = dirtyFlags & 0x62L;
            if (deviceAdminDirtyFlags != 0) {
                ObservableBoolean viewModelServerTime = null;
                if (viewModel != null) {
                    viewModelServerTime = viewModel.getServerTime();
                }
                updateRegistration(1, viewModelServerTime);
                boolean isGrantedDeviceAdminObservableGet = (viewModelServerTime != null) && viewModelServerTime.get();

                if (deviceAdminDirtyFlags != 0) {
                    if (isGrantedDeviceAdminObservableGet) {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x2000L;
                    }
                }

                deviceAdminText = this.versionLabel.getResources().getString(isGrantedDeviceAdminObservableGet ? R.string.protection_device_administrator_granted : R.string.protection_device_administrator_not_granted);
                deviceAdminColor = isGrantedDeviceAdminObservableGet ? ViewDataBinding.getColorFromResource(this.versionLabel, R.color.positiveGreen) : ViewDataBinding.getColorFromResource(this.versionLabel, R.color.negativeRed);
            } else {
                deviceAdminColor = 0;
                deviceAdminText = null;
            }

            // Slot 2 tracks getTimeZone(). True shows the protected text in green on dateLabel;
            // false or missing shows the not-protected text in red.
            long protectionDirtyFlags = dirtyFlags & 0x64L;
            if (protectionDirtyFlags != 0) {
                ObservableBoolean viewModelTimeZone = null;
                if (viewModel != null) {
                    viewModelTimeZone = viewModel.getTimeZone();
                }
                updateRegistration(2, viewModelTimeZone);
                boolean isProtected = (viewModelTimeZone != null) && viewModelTimeZone.get();

                if (protectionDirtyFlags != 0) {
                    if (isProtected) {
                        dirtyFlags |= 0x40000L;
                        dirtyFlags |= 0x100000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x80000L;
                    }
                }

                protectionStatusColor = isProtected ? ViewDataBinding.getColorFromResource(this.dateLabel, R.color.positiveGreen) : ViewDataBinding.getColorFromResource(this.dateLabel, R.color.negativeRed);
                Resources resources;
                int protectionStatusRes;
                if (isProtected) {
                    resources = this.dateLabel.getResources();
                    protectionStatusRes = R.string.protection_status_protected;
                } else {
                    resources = this.dateLabel.getResources();
                    protectionStatusRes = R.string.protection_status_not_protected;
                }
                protectionStatusText = resources.getString(protectionStatusRes);
            } else {
                protectionStatusText = null;
                protectionStatusColor = 0;
            }

            // Slot 3 tracks getNtpServer(), which selects the synchronization ok or failed text
            // and its colour on detailText.
            long timeSyncDirtyFlags = dirtyFlags & 0x68L;
            if (timeSyncDirtyFlags != 0) {
                ObservableBoolean viewModelNtpServer = null;
                if (viewModel != null) {
                    viewModelNtpServer = viewModel.getNtpServer();
                }
                updateRegistration(3, viewModelNtpServer);
                boolean isTimeSynchronized = (viewModelNtpServer != null) && viewModelNtpServer.get();

                if (timeSyncDirtyFlags != 0) {
                    if (isTimeSynchronized) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400000L;
                    } else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200000L;
                    }
                }

                timeSyncColor = isTimeSynchronized ? ViewDataBinding.getColorFromResource(this.detailText, R.color.positiveGreen) : ViewDataBinding.getColorFromResource(this.detailText, R.color.negativeRed);
                timeSyncText = this.detailText.getResources().getString(isTimeSynchronized ? R.string.protection_time_synchronization_ok : R.string.protection_time_synchronization_failed);
            } else {
                timeSyncColor = 0;
                timeSyncText = null;
            }

            // Slot 4 tracks getTimeDifference(). Only its nullness is decided here; the text is
            // built after this block.
            long timeDifferenceDirtyFlags = dirtyFlags & 0x70L;
            if (timeDifferenceDirtyFlags != 0) {
                ObservableField<Integer> viewModelTimeDifference = null;
                if (viewModel != null) {
                    viewModelTimeDifference = viewModel.getTimeDifference();
                }
                updateRegistration(4, viewModelTimeDifference);

                if (viewModelTimeDifference != null) {
                    timeDeltaGet = viewModelTimeDifference.get();
                } else {
                    timeDeltaGet = null;
                }

                timeDeltaIsNull = (timeDeltaGet) == (null);

                if (timeDifferenceDirtyFlags != 0) {
                    if (timeDeltaIsNull) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
            } else {
                // These defaults never reach a view: the text below is only built and applied when
                // a 0x70 bit is set.
                timeDeltaGet = null;
                timeDeltaIsNull = false;
            }
        } else {
            timeDeltaGet = null;
            timeAccurateColor = 0;
            deviceAdminColor = 0;
            timeSyncColor = 0;
            timeSyncText = null;
            deviceAdminText = null;
            protectionStatusText = null;
            protectionStatusColor = 0;
            timeDeltaIsNull = false;
        }

        // 0x800 is only set when the time difference is known
        String timeDeltaValueText = (dirtyFlags & 0x800L) != 0
                ? this.valueLabel.getResources().getQuantityString(R.plurals.protection_time_delta_value, timeDeltaGet.intValue(), timeDeltaGet)
                : null;
        // The delta's integer serves both as the plural selector and as the format argument, so a
        // delta of 5 picks the plural form for 5 and formats 5 into it. A null delta shows the
        // unknown-difference string instead.
        long timeDifferenceFlags = dirtyFlags & 0x70L;
        String timeDifferenceText = timeDifferenceFlags != 0
                ? timeDeltaIsNull ? this.valueLabel.getResources().getString(R.string.protection_time_delta_unknown) : timeDeltaValueText
                : null;

        // Only a full invalidation attaches the listener. The listener reads this.viewModel at
        // click time, so replacing the view model needs no reattachment.
        if ((dirtyFlags & 0x40L) != 0) {
            this.actionButton.setOnClickListener(this.clickListener);
        }
        // Each view is written only when one of its source bits is set, so unchanged labels keep
        // their current text and colour.
        if ((dirtyFlags & 0x62L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.versionLabel, deviceAdminText);
            this.versionLabel.setTextColor(deviceAdminColor);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateLabel, protectionStatusText);
            this.dateLabel.setTextColor(protectionStatusColor);
        }
        if (timeDifferenceFlags != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueLabel, timeDifferenceText);
        }
        // valueLabel takes its text from slot 4 and its colour from slot 0, so the two refresh
        // independently.
        if ((dirtyFlags & 0x61L) != 0) {
            this.valueLabel.setTextColor(timeAccurateColor);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.detailText, timeSyncText);
            this.detailText.setTextColor(timeSyncColor);
        }
    }
}
