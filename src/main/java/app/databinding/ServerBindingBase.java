/*
 * Abstract data-binding base for a server row. It exposes two buttons, an icon and a title view as
 * public final fields, and holds a bindable ServerViewModel and Server for subclasses to set and
 * bind.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.talrora.dal.entities.Server;

import app.viewmodel.ServerViewModel;

public abstract class ServerBindingBase extends ViewDataBinding {

    public final Button primaryButton;

    public final Button secondaryButton;

    public final ImageView iconView;

    public final TextView titleView;

    /**
     * Set by subclasses; the Bindable annotation lets the model be referenced as a binding
     * property.
     */
    @Bindable
    protected ServerViewModel viewModel;

    @Bindable
    protected Server server;

    /**
     * Only passes localFieldCount to the superclass and stores the four view references; nothing
     * is bound yet.
     */
    protected ServerBindingBase(Object bindingComponent, View root, int localFieldCount, Button primaryButton, Button secondaryButton, ImageView iconView, TextView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.iconView = iconView;
        this.titleView = titleView;
    }

}
