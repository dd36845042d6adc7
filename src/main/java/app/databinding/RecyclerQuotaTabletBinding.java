/*
 * Abstract data-binding base for one quota row. It holds the bindable Counter that subclasses set,
 * and they supply the row's views and the bind pass.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.talrora.dal.entities.Counter;

public abstract class RecyclerQuotaTabletBinding extends ViewDataBinding {

    /**
     * Written by the subclass setter and read during its bind pass; null until a counter is set.
     */
    @Bindable
    protected Counter counter;

    protected RecyclerQuotaTabletBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

}
