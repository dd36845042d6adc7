/*
 * Abstract data binding base that holds a Counter variable; a subclass supplies the views, the
 * setter and the binding logic.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.talrora.dal.entities.Counter;

public abstract class CounterBinding extends ViewDataBinding {

    protected Counter mCounter;

    protected CounterBinding(Object bindingComponent, View root_, int localFieldCount){
        super(bindingComponent, root_, localFieldCount );
    }
}
