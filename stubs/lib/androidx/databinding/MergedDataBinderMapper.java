/*
 * Stand-in for the AndroidX data-binding runtime (androidx.databinding.MergedDataBinderMapper),
 * written from its callers: DataBinderMapperImpl joins the app's module mappers through it.
 */
package androidx.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Asks each added mapper in turn; the first binding wins. Adding a mapper adds its dependencies, each
 * mapper class once. Module mappers named by package are loaded on first use, since they are built
 * with the app, after this runtime.
 */
public class MergedDataBinderMapper extends DataBinderMapper {
    private final Set<Class<? extends DataBinderMapper>> mExistingMappers = new HashSet<>();
    private final List<DataBinderMapper> mMappers = new CopyOnWriteArrayList<>();
    private final List<String> mModulePackages = new CopyOnWriteArrayList<>();

    public void addMapper(DataBinderMapper mapper) {
        synchronized (mExistingMappers) {
            if (!mExistingMappers.add(mapper.getClass())) {
                return;
            }
        }
        mMappers.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            addMapper(dependency);
        }
    }

    /** Adds the mapper {@code <modulePackage>.DataBinderMapperImpl} when a binding is first asked for. */
    protected void addMapper(String modulePackage) {
        mModulePackages.add(modulePackage);
    }

    private void loadModuleMappers() {
        if (mModulePackages.isEmpty()) {
            return;
        }
        List<String> packages = new ArrayList<>(mModulePackages);
        mModulePackages.removeAll(packages);
        for (String modulePackage : packages) {
            String className = modulePackage + ".DataBinderMapperImpl";
            try {
                addMapper((DataBinderMapper) Class.forName(className).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Unable to load the data-binding mapper " + className, e);
            }
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        loadModuleMappers();
        for (DataBinderMapper mapper : mMappers) {
            ViewDataBinding result = mapper.getDataBinder(bindingComponent, view, layoutId);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        loadModuleMappers();
        for (DataBinderMapper mapper : mMappers) {
            ViewDataBinding result = mapper.getDataBinder(bindingComponent, views, layoutId);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}
