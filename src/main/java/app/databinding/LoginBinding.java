/*
 * Binds a LoginViewModel to the login layout in both directions. Eight observables read from the
 * view model fill in texts, the enabled state and the loading state, and three inverse listeners
 * copy typed text back into the view model's string fields. Five click listeners send taps to view
 * model actions by numeric id. Each observable has its own dirty bit, set by onFieldChange, and
 * setViewModel and invalidateAll set their own bits. executeBindings snapshots the mask, then
 * re-reads and re-registers only the observables whose bit, or the view-model or initial bit, is
 * set, and writes only the matching views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import com.talrora.dal.entities.Server;

import app.viewmodel.LoginViewModel;
import callback.BindingClickListener;
import survey.table.ViewBindings;

/**
 * Implements ClickHandler so that each BindingClickListener built with an id calls back into
 * onClick with that id.
 */
public class LoginBinding extends LoginBaseBinding implements BindingClickListener.ClickHandler {

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ru.siisltd.surveystudio.R.id.image_view_logo, 10);
        // The logo image and title have no binding tags, so mapBindings places them by id into
        // slots 10 and 11.
        sViewsWithIds.put(ru.siisltd.surveystudio.R.id.applicationTitle, 11);
    }

    private final ConstraintLayout rootLayout;
    /**
     * The id given to each listener in the constructor picks the onClick case: 5 calls login, 3
     * calls togglePasswordVisibility, 1 calls fireCancel, and both 4 and 2 call fireRegister.
     * executeBindings decides which view each listener is attached to.
     */
    private final View.OnClickListener onSubmitClickListener;
    private final View.OnClickListener onLayoutClickListener;
    private final View.OnClickListener onOptionsClickListener;
    private final View.OnClickListener onCancelClickListener;
    private final View.OnClickListener onHelpClickListener;
    // Inverse bindings: copy edited text back into the view model's fields
    private InverseBindingListener emailChangeListener =
            new InverseBindingListener() {
                @Override
                public void onChange() {
                    // Runs on each text change of emailInput and stores the text in the view
                    // model's getLoginField; if the view model or that field is null, the text is
                    // dropped.
                    String emailTextString = TextViewBindingAdapter.getTextString(emailInput);
                    // viewModel
                    LoginViewModel viewModel = LoginBinding.this.viewModel;
                    // viewModel.loginField
                    ObservableField<String> viewModelLoginField = null;
                    // viewModel.loginField != null
                    boolean viewModelLoginFieldJavaLangObjectNull = false;
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;

                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModelLoginField = viewModel.getLoginField();

                        viewModelLoginFieldJavaLangObjectNull = (viewModelLoginField) != (null);
                        if (viewModelLoginFieldJavaLangObjectNull) {
                            viewModelLoginField.set(emailTextString);
                        }
                    }
                }
            };
    /**
     * Attached to passwordEditText; each edit is written into the view model's getPasswordField,
     * which executeBindings reads back under bit 0x20.
     */
    private InverseBindingListener serverChangeListener =
            new InverseBindingListener() {
                @Override
                public void onChange() {
                    String serverTextString = TextViewBindingAdapter.getTextString(passwordEditText);
                    // viewModel
                    LoginViewModel viewModel = LoginBinding.this.viewModel;
                    // viewModel.passwordField
                    ObservableField<String> viewModelPasswordField = null;
                    // viewModel.passwordField != null
                    boolean viewModelPasswordFieldJavaLangObjectNull = false;
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;

                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModelPasswordField = viewModel.getPasswordField();

                        viewModelPasswordFieldJavaLangObjectNull = (viewModelPasswordField) != (null);
                        if (viewModelPasswordFieldJavaLangObjectNull) {
                            viewModelPasswordField.set(serverTextString);
                        }
                    }
                }
            };
    /**
     * Attached to passwordInput; each edit is written into getServerUrlField, which
     * executeBindings also reads under bit 0x80 to fill passwordInput, so the input and the field
     * mirror each other.
     */
    private InverseBindingListener passwordChangeListener =
            new InverseBindingListener() {
                @Override
                public void onChange() {
                    String passwordTextString = TextViewBindingAdapter.getTextString(passwordInput);
                    // viewModel
                    LoginViewModel viewModel = LoginBinding.this.viewModel;
                    // viewModel.serverField
                    ObservableField<String> viewModelServerField = null;
                    // viewModel.serverField != null
                    boolean viewModelServerFieldJavaLangObjectNull = false;
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;

                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {
                        viewModelServerField = viewModel.getServerUrlField();

                        viewModelServerFieldJavaLangObjectNull = (viewModelServerField) != (null);
                        if (viewModelServerFieldJavaLangObjectNull) {
                            viewModelServerField.set(passwordTextString);
                        }
                    }
                }
            };
    // Dirty bits 0x1..0x80: observable fields 0..7, 0x100: view model, 0x200: initial binding
    private long mDirtyFlags = -1L;

    public LoginBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots: 0 is the ConstraintLayout root, 1 to 9 are tagged views, and 10 and 11 are
        // found by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }

    private LoginBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Eight local fields, one for each observable slot 0 to 7. The slots go to the base-class
        // arguments as follows: 11 titleText, 1 cancelButton, 8 progressButton, 2 emailInput, 9
        // serverUrlText, 10 logoImage, 6 helpImage, 3 passwordEditText, 5 passwordInput, 4
        // formLayout, 7 footerText.
        super(bindingComponent, root, 8
                , (TextView) bindings[11]
                , (ImageButton) bindings[1]
                , (CircularProgressButton) bindings[8]
                , (EditText) bindings[2]
                , (TextView) bindings[9]
                , (ImageView) bindings[10]
                , (ImageView) bindings[6]
                , (EditText) bindings[3]
                , (EditText) bindings[5]
                , (LinearLayout) bindings[4]
                , (TextView) bindings[7]
        );
        // Clears tags only on tagged views; titleText and logoImage were found by id and carry no
        // binding tag.
        this.cancelButton.setTag(null);
        this.progressButton.setTag(null);
        this.emailInput.setTag(null);
        this.serverUrlText.setTag(null);
        this.helpImage.setTag(null);
        this.passwordEditText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.passwordInput.setTag(null);
        this.formLayout.setTag(null);
        this.footerText.setTag(null);
        setRootTag(root);
        // listeners
        onSubmitClickListener = new BindingClickListener(this, 5);
        onLayoutClickListener = new BindingClickListener(this, 3);
        onOptionsClickListener = new BindingClickListener(this, 1);
        onCancelClickListener = new BindingClickListener(this, 4);
        onHelpClickListener = new BindingClickListener(this, 2);
        // Sets 0x200, which every mask in executeBindings includes, so the first pass reads all
        // eight observables and attaches all listeners.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // These slot numbers must match the updateRegistration calls: 0 getProgressVisible, 1
        // getSubmitEnabled, 2 getLoginEnabled, 3 getSelectedServer, 4 getLoginField, 5
        // getPasswordField, 6 getErrorMessage, 7 getServerUrlField.
        switch (localFieldId) {
            case 0:
                return onChangeBooleanField0((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeBooleanField1((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeBooleanField2((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeServerField3((ObservableField) object, fieldId);
            case 4:
                return onChangeStringField4((ObservableField) object, fieldId);
            case 5:
                return onChangeStringField5((ObservableField) object, fieldId);
            case 6:
                return onChangeStringField6((ObservableField) object, fieldId);
            case 7:
                return onChangeStringField7((ObservableField) object, fieldId);
        }
        return false;
    }

    /**
     * The eight handlers follow one rule: a whole-value change (field id 0) ORs in bit 1 << slot,
     * from 0x1 for slot 0 up to 0x80 for slot 7, and returns true so a rebind follows.
     */
    private boolean onChangeBooleanField0(ObservableBoolean BooleanField0, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeBooleanField1(ObservableBoolean BooleanField1, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeBooleanField2(ObservableBoolean BooleanField2, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Only replacing the Server object in the field marks 0x8; the Server itself is not
     * registered, so a change inside it goes unseen until the field is set again.
     */
    private boolean onChangeServerField3(ObservableField<Server> ServerField3, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeStringField4(ObservableField<String> StringField4, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeStringField5(ObservableField<String> StringField5, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeStringField6(ObservableField<String> StringField6, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeStringField7(ObservableField<String> StringField7, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the mask with 0x200, so every observable is re-read and every listener and
            // text watcher is attached again.
            mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 7 is the view model's variable id; returning false tells the caller this binding does
        // not take that id.
        if (7 == variableId) {
            setViewModel((LoginViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable LoginViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        // Notifies observers of this binding's view model property first, then schedules the
        // rebind that uses bit 0x100.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public final void onClick(int id, View v) {
        // With no view model set, every case ignores the tap.
        switch (id) {
            // Id 1 is the listener attached to cancelButton.
            case 1: {
                // localize variables for thread safety
                LoginViewModel Base = viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (Base) != (null);
                if (viewModelJavaLangObjectNull) {
                    Base.fireCancel();
                }
                break;
            }
            // Id 3 is the listener attached to helpImage.
            case 3: {
                // localize variables for thread safety
                LoginViewModel Base = viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (Base) != (null);
                if (viewModelJavaLangObjectNull) {
                    Base.togglePasswordVisibility();
                }
                break;
            }
            // Id 2 is the listener attached to formLayout.
            case 2: {
                // localize variables for thread safety
                LoginViewModel Base = viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (Base) != (null);
                if (viewModelJavaLangObjectNull) {
                    Base.fireRegister();
                }
                break;
            }
            // Id 5 is the listener attached to progressButton.
            case 5: {
                // localize variables for thread safety
                LoginViewModel Base = viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (Base) != (null);
                if (viewModelJavaLangObjectNull) {
                    Base.login();
                }
                break;
            }
            // Id 4 is the listener attached to footerText; it runs the same action as id 2.
            case 4: {
                // localize variables for thread safety
                LoginViewModel Base = viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (Base) != (null);
                if (viewModelJavaLangObjectNull) {
                    Base.fireRegister();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking the mask and zeroing it under the lock lets changes made during binding set
            // bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean baseProgressVisibleBoolean = false;
        int booleanVisibilityInvisibleVisible = 0;
        boolean baseSubmitEnabledBoolean = false;
        String baseSelectedServerServerUrl = null;
        String baseLoginFieldString = null;
        boolean baseLoginEnabledBoolean = false;
        String baseServerFieldString = null;
        String baseServerUrlFieldString = null;
        String basePasswordFieldString = null;
        final LoginViewModel base = this.viewModel;
        // base.loginField
        ObservableField<String> baseLoginField = null;
        // base.serverField
        ObservableField<String> baseServerField = null;
        // base.serverUrlField
        ObservableField<String> baseServerUrlField = null;
        // base.selectedServer
        ObservableField<Server> baseSelectedServer = null;
        // base.loginEnabled
        ObservableBoolean baseLoginEnabled = null;
        // base.submitEnabled
        ObservableBoolean baseSubmitEnabled = null;
        // base.passwordField
        ObservableField<String> basePasswordField = null;
        // base.progressVisible
        ObservableBoolean baseProgressVisible = null;

        // 0x3ff covers all ten bits from 0x1 to 0x200. Each inner mask is its own bit plus 0x100
        // and 0x200; for example, 0x301 runs when the progress flag changed, a new view model was
        // set, or on the initial bind.
        if ((dirtyFlags & 0x3ffL) != 0) {
            if ((dirtyFlags & 0x301L) != 0) {
                if (base != null) {
                    // read base.progressVisible
                    baseProgressVisible = base.getProgressVisible();
                }
                // With no view model this registers null, which drops any earlier observer in slot
                // 0, and the loading flag stays false.
                updateRegistration(0, baseProgressVisible);

                if (baseProgressVisible != null) {
                    baseProgressVisibleBoolean = baseProgressVisible.get();
                }
            }
            // This block reads getSubmitEnabled into slot 1. For example, true gives VISIBLE,
            // while false or a missing value gives INVISIBLE, and the result is applied to
            // serverUrlText.
            if ((dirtyFlags & 0x302L) != 0) {
                if (base != null) {
                    // read base.loginEnabled
                    baseLoginEnabled = base.getSubmitEnabled();
                }
                updateRegistration(1, baseLoginEnabled);

                if (baseLoginEnabled != null) {
                    baseLoginEnabledBoolean = baseLoginEnabled.get();
                }
                if ((dirtyFlags & 0x302L) != 0) {
                    if (baseLoginEnabledBoolean) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }
                // base.loginEnabled ? View.VISIBLE : View.INVISIBLE
                booleanVisibilityInvisibleVisible = baseLoginEnabledBoolean ? View.VISIBLE : View.INVISIBLE;
            }
            // This block reads getLoginEnabled into slot 2, and the flag later enables or disables
            // progressButton.
            if ((dirtyFlags & 0x304L) != 0) {
                if (base != null) {
                    // read base.submitEnabled
                    baseSubmitEnabled = base.getLoginEnabled();
                }
                updateRegistration(2, baseSubmitEnabled);

                if (baseSubmitEnabled != null) {
                    baseSubmitEnabledBoolean = baseSubmitEnabled.get();
                }
            }
            if ((dirtyFlags & 0x308L) != 0) {
                if (base != null) {
                    // read base.selectedServer
                    baseSelectedServer = base.getSelectedServer();
                }
                updateRegistration(3, baseSelectedServer);

                Server baseSelectedServerJavaLangObject = null;
                if (baseSelectedServer != null) {
                    baseSelectedServerJavaLangObject = baseSelectedServer.get();
                }

                // If the field or the Server is null, the URL stays null and footerText is given
                // null text.
                if (baseSelectedServerJavaLangObject != null) {
                    // read base.selectedServer.url
                    baseSelectedServerServerUrl = baseSelectedServerJavaLangObject.getUrl();
                }
            }
            if ((dirtyFlags & 0x310L) != 0) {
                if (base != null) {
                    // read base.loginField
                    baseLoginField = base.getLoginField();
                }
                updateRegistration(4, baseLoginField);

                if (baseLoginField != null) {
                    baseLoginFieldString = baseLoginField.get();
                }
            }
            // This block reads getServerUrlField into slot 7 (bit 0x80), and its text goes into
            // passwordInput.
            if ((dirtyFlags & 0x380L) != 0) {
                if (base != null) {
                    // read base.serverField
                    baseServerField = base.getServerUrlField();
                }
                updateRegistration(7, baseServerField);

                if (baseServerField != null) {
                    baseServerFieldString = baseServerField.get();
                }
            }
            // This block reads getErrorMessage into slot 6 (bit 0x40), and its text goes into
            // serverUrlText.
            if ((dirtyFlags & 0x340L) != 0) {
                if (base != null) {
                    // read base.serverUrlField
                    baseServerUrlField = base.getErrorMessage();
                }
                updateRegistration(6, baseServerUrlField);

                if (baseServerUrlField != null) {
                    baseServerUrlFieldString = baseServerUrlField.get();
                }
            }
            if ((dirtyFlags & 0x320L) != 0) {
                if (base != null) {
                    // read base.passwordField
                    basePasswordField = base.getPasswordField();
                }
                updateRegistration(5, basePasswordField);

                if (basePasswordField != null) {
                    basePasswordFieldString = basePasswordField.get();
                }
            }
        }
        // serverUrlText takes its visibility from bit 0x2 here and its text from bit 0x40 below;
        // the two bits are set independently.
        if ((dirtyFlags & 0x302L) != 0) {
            ViewBindings.setVisibilityAnimated(this.serverUrlText, booleanVisibilityInvisibleVisible);
        }
        // Only the initial bit attaches listeners, so a view model change alone does not re-attach
        // them; they still follow a new view model because they read this.viewModel when they run.
        if ((dirtyFlags & 0x200L) != 0) {
            this.cancelButton.setOnClickListener(onOptionsClickListener);
            this.progressButton.setOnClickListener(onSubmitClickListener);
            // Only the inverse listener is supplied, so each edit is copied into the view model
            // with no other text callbacks.
            TextViewBindingAdapter.setTextWatcher(this.emailInput,
                            (TextViewBindingAdapter.BeforeTextChanged) null,
                            (TextViewBindingAdapter.OnTextChanged) null,
                            (TextViewBindingAdapter.AfterTextChanged) null,
                            emailChangeListener);
            this.helpImage.setOnClickListener(onLayoutClickListener);
            TextViewBindingAdapter.setTextWatcher(this.passwordEditText,
                            (TextViewBindingAdapter.BeforeTextChanged) null,
                            (TextViewBindingAdapter.OnTextChanged) null,
                            (TextViewBindingAdapter.AfterTextChanged) null,
                            serverChangeListener);
            TextViewBindingAdapter.setTextWatcher(this.passwordInput,
                            (TextViewBindingAdapter.BeforeTextChanged) null,
                            (TextViewBindingAdapter.OnTextChanged) null,
                            (TextViewBindingAdapter.AfterTextChanged) null,
                            passwordChangeListener);
            this.formLayout.setOnClickListener(onHelpClickListener);
            this.footerText.setOnClickListener(onCancelClickListener);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            // The progress flag switches progressButton between its loading and normal states.
            ViewBindings.setButtonLoading(this.progressButton, baseProgressVisibleBoolean);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            this.progressButton.setEnabled(baseSubmitEnabledBoolean);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            // Shows the login field; emailChangeListener writes edits back into the same field.
            TextViewBindingAdapter.setText(this.emailInput, baseLoginFieldString);
        }
        if ((dirtyFlags & 0x320L) != 0) {
            TextViewBindingAdapter.setText(this.passwordEditText, basePasswordFieldString);
        }
        if ((dirtyFlags & 0x380L) != 0) {
            // Shows getServerUrlField's text in passwordInput.
            TextViewBindingAdapter.setText(this.passwordInput, baseServerFieldString);
        }
        if ((dirtyFlags & 0x340L) != 0) {
            TextViewBindingAdapter.setText(this.serverUrlText, baseServerUrlFieldString);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            // Shows the selected server's URL in footerText.
            TextViewBindingAdapter.setText(this.footerText, baseSelectedServerServerUrl);
        }
    }
}
