/*
 * Binds one Server row to a ServerViewModel. The title shows the server's URL, and iconView is
 * visible only when the server's id equals the view model's selected server id. Both buttons are
 * hidden for a server that ServerUrlExtensionsKt.isDefault reports as default. Taps on the row,
 * primaryButton and secondaryButton call selectServer, removeServer and loadServer. The selected
 * id is the single observable, in slot 0, so a change of selection alone recomputes only the icon.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.talrora.app.model.ServerUrlExtensionsKt;
import com.talrora.dal.entities.Server;

import app.viewmodel.ServerViewModel;
import callback.BindingClickListener;

/**
 * Dirty bits are listed beside mDirtyFlags; 0x8 is part of every mask used in executeBindings.
 */
public class ServerItemBinding extends ServerBindingBase implements BindingClickListener.ClickHandler {

    /**
     * Null because every view is found through its binding tag and none by id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    private final ConstraintLayout rootLayout;
    /**
     * The ids passed in the constructor pick the onClick case: 1 calls selectServer and is
     * attached to the row, 3 calls removeServer and is attached to primaryButton, 2 calls
     * loadServer and is attached to secondaryButton.
     */
    private final View.OnClickListener editClickListener;
    private final View.OnClickListener deleteClickListener;
    private final View.OnClickListener setDefaultClickListener;
    // Dirty bits: 0x1 selected server id, 0x2 server, 0x4 view model, 0x8 initial binding
    private long mDirtyFlags = -1L;

    public ServerItemBinding(@NonNull DataBindingComponent bindingComponent,
                             @NonNull View root) {
        // Five slots: 0 is the root, 1 iconView, 2 titleView, 3 secondaryButton and 4
        // primaryButton.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private ServerItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the selected-server-id ObservableInt.
        super(bindingComponent, root, 1
                , (Button) bindings[4]
                , (Button) bindings[3]
                , (ImageView) bindings[1]
                , (TextView) bindings[2]
        );
        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);
        this.iconView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // listeners
        editClickListener = new BindingClickListener(this, 1);
        deleteClickListener = new BindingClickListener(this, 3);
        setDefaultClickListener = new BindingClickListener(this, 2);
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
        switch (localFieldId) {
            case 0:
                return onChangeViewModelField((ObservableInt) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelField(ObservableInt ViewModelField, int fieldId) {
        // Only a whole-value change (field id 0) marks the selection dirty.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 falls inside every mask, so this re-runs every step and re-attaches the click
            // listeners.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 6 sets the server and 7 the view model; any other id returns false.
        if (6 == variableId) {
            setServer((Server) variable);
        } else if (7 == variableId) {
            setViewModel((ServerViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setServer(@Nullable Server Server) {
        this.server = Server;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies observers of the server property before scheduling the rebind for bit 0x2.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    public void setViewModel(@Nullable ServerViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public final void onClick(int id, View v) {
        // Each case reads server and viewModel at tap time; with no view model the tap is ignored.
        switch (id) {
            case 1: {
                // localize variables for thread safety
                ServerViewModel Base = viewModel;
                Server Server = server;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (Base) != (null);
                if (viewModelJavaLangObjectNull) {
                    // Passes the current server, which may be null.
                    Base.selectServer(Server);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                ServerViewModel Base = viewModel;
                Server Server = server;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (Base) != (null);
                if (viewModelJavaLangObjectNull) {
                    Base.removeServer(Server);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                ServerViewModel Base = viewModel;
                Server Server = server;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // Server != null
                boolean ServerJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (Base) != (null);
                ServerJavaLangObjectNull = (Server) != (null);
                // Both must be present because the server is dereferenced to get its id.
                if (viewModelJavaLangObjectNull && ServerJavaLangObjectNull) {
                    Base.loadServer(Server.getId());
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final Server book = this.server;
        final ServerViewModel viewModel = this.viewModel;
        String bookUrl = null;
        Integer bookId = null;
        boolean bookIsDefaultServer = false;
        int buttonsVisibility = 0;
        int selectedServerId = 0;
        ObservableInt viewModelSelectedServerId = null;
        int bookIdIntegerVmSelectedServerIdIdVisi = 0;

        if ((dirtyFlags & 0xfL) != 0) {
            // 0xa means the server changed or this is the initial bind; a view-model-only change
            // skips this block, so the title and buttons keep their last values.
            if ((dirtyFlags & 0xaL) != 0) {
                if (book != null) {
                    // read server.url
                    bookUrl = book.getUrl();
                }

                // For example, if isDefault is true both buttons become GONE; if false they become
                // VISIBLE.
                bookIsDefaultServer = ServerUrlExtensionsKt.isDefault(book);
                if ((dirtyFlags & 0xaL) != 0) {
                    if (bookIsDefaultServer) {
                        dirtyFlags |= 0x20L;
                    } else {
                        dirtyFlags |= 0x10L;
                    }
                }
                // the default server gets no action buttons
                buttonsVisibility = bookIsDefaultServer ? View.GONE : View.VISIBLE;
            }
            // This part runs for any of the four bits, because the icon depends on the server, the
            // view model and the selected id.
            if (book != null) {
                // read server.id
                bookId = book.getId();
            }
            if (viewModel != null) {
                viewModelSelectedServerId = viewModel.getSelectedServerId();
            }
            // Registering null when there is no view model drops the observer on any earlier
            // ObservableInt.
            updateRegistration(0, viewModelSelectedServerId);
            if (viewModelSelectedServerId != null) {
                selectedServerId = viewModelSelectedServerId.get();
            }

            // safeUnbox turns a null id into 0. For example, id 5 with selected id 5 gives VISIBLE
            // and with selected id 3 gives INVISIBLE; a server with no id compares as 0.
            boolean isSelected = ViewDataBinding.safeUnbox(bookId) == selectedServerId;
            if ((dirtyFlags & 0xfL) != 0) {
                if (isSelected) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            // (server.id == viewModel.selectedServerId) ? View.VISIBLE : View.INVISIBLE
            bookIdIntegerVmSelectedServerIdIdVisi = isSelected ? View.VISIBLE : View.INVISIBLE;
        }
        if ((dirtyFlags & 0xfL) != 0) {
            this.iconView.setVisibility(bookIdIntegerVmSelectedServerIdIdVisi);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.primaryButton.setVisibility(buttonsVisibility);
            this.secondaryButton.setVisibility(buttonsVisibility);
            TextViewBindingAdapter.setText(this.titleView, bookUrl);
        }
        // Listeners are attached only on the initial bind; onClick reads the current server and
        // view model, so it needs no re-attach.
        if ((dirtyFlags & 0x8L) != 0) {
            this.primaryButton.setOnClickListener(deleteClickListener);
            this.secondaryButton.setOnClickListener(setDefaultClickListener);
            this.rootLayout.setOnClickListener(editClickListener);
        }
    }
}
