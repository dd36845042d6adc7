/*
 * Stand-in for the AndroidX data-binding runtime (androidx.databinding.DataBinderMapper), written from
 * its callers: the mappers com.talrora.app.DataBinderMapperImpl and
 * com.talrora.boundrecycler.DataBinderMapperImpl, and DataBindingUtil.
 */
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/** Turns an inflated layout (by its layout id and root tag) into its binding object. */
public abstract class DataBinderMapper {
    /** The binding of a layout with one root view, or null when this mapper does not know the layout. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    /** The binding of a layout inflated into several root views, or null. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId);

    /** The mappers of the modules this one depends on; a merged mapper adds them too. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
