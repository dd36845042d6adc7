/*
 * Base data-binding class for a layout with an app bar, an included toolbar and a RecyclerView. It
 * exposes those views as final fields set once by the subclass constructor, and holds a
 * ServerViewModel that the subclass sets and binds.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import app.viewmodel.ServerViewModel;

public abstract class AbstractAppBarListBinding extends ViewDataBinding {
    public final AppBarLayout appbar;
    public final ToolbarBinding includeToolbar;
    public final RecyclerView serversList;

    protected ServerViewModel viewModel;

    protected AbstractAppBarListBinding(Object bindingComponent, View root, int localFieldCount, AppBarLayout appbar, ToolbarBinding toolbar, RecyclerView serversRecyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.appbar = appbar;
        this.includeToolbar = toolbar;
        this.serversList = serversRecyclerView;
    }

    public ServerViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Subclasses decide whether storing the model also schedules a rebind; ServersListBinding only
     * assigns the field.
     */
    public abstract void setViewModel(ServerViewModel viewModel);
}
