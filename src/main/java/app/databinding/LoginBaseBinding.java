/*
 * Declares the views of the login layout as final fields, each set once through the constructor,
 * together with the bindable LoginViewModel that LoginBinding reads when it binds.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.LoginViewModel;
import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

/**
 * Base class for Login screen binding
 */
public abstract class LoginBaseBinding extends ViewDataBinding {
    /**
     * Found by id through LoginBinding's view-id table rather than by a binding tag, and given no
     * view model data.
     */
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ImageButton cancelButton;
    @NonNull
    public final CircularProgressButton progressButton;
    @NonNull
    public final EditText emailInput;
    @NonNull
    public final TextView serverUrlText;
    /**
     * Like titleText, this view is located by id and only stored here.
     */
    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final ImageView helpImage;
    @NonNull
    public final EditText passwordEditText;
    @NonNull
    public final EditText passwordInput;
    @NonNull
    public final LinearLayout formLayout;
    @NonNull
    public final TextView footerText;
    // variables
    @Bindable
    protected LoginViewModel viewModel;

    /**
     * Receives each view already cast by the subclass from its bindings array; localFieldCount is
     * how many observables the subclass may register.
     */
    protected LoginBaseBinding(Object bindingComponent, View root,
                               int localFieldCount,
                               TextView titleText, ImageButton cancelButton, CircularProgressButton progressButton, EditText emailInput,
                               TextView serverUrlText, ImageView logoImage, ImageView helpImage, EditText serverInput, EditText passwordInput,
                               LinearLayout formLayout, TextView footerText) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.cancelButton = cancelButton;
        this.progressButton = progressButton;
        this.emailInput = emailInput;
        this.serverUrlText = serverUrlText;
        this.logoImage = logoImage;
        this.helpImage = helpImage;
        // The serverInput argument is stored in passwordEditText; LoginBinding passes the EditText
        // from bindings slot 3 here.
        this.passwordEditText = serverInput;
        this.passwordInput = passwordInput;
        this.formLayout = formLayout;
        this.footerText = footerText;
    }

    /**
     * Returns whatever setViewModel last stored, or null if it was never called.
     */
    public LoginViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Implementations store the view model, mark it dirty and request a rebind, as LoginBinding
     * does.
     */
    public abstract void setViewModel(@Nullable LoginViewModel viewModel);

}
