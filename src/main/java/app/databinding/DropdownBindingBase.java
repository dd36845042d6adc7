/*
 * Stores the views a subclass passes to its constructor in public final fields and forwards the
 * binding component, root and local field count to ViewDataBinding unchanged.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel.InterviewViewModel;

/**
 * Shared fields for dropdown layouts. Subclasses pass in the located views and set viewModel.
 */
public abstract class DropdownBindingBase extends ViewDataBinding {

    public final RecyclerView recyclerOpenValues;
    public final LinearLayout bottomContainer;
    public final LinearLayout layoutContainer;
    public final View iconArrowDown;
    public final RecyclerView recyclerRanking;
    public final LinearLayout layoutRoot;

    public final View separatorView;
    // variables
    protected InterviewViewModel viewModel;

    protected DropdownBindingBase(Object bindingComponent, View root_, int localFieldCount, RecyclerView recyclerOpenValues, LinearLayout layoutDropdown, LinearLayout layoutContainer, View iconArrowDown, RecyclerView recyclerView, LinearLayout layoutRoot, View separatorView){
        super(bindingComponent, root_, localFieldCount );
        this.recyclerOpenValues = recyclerOpenValues;
        // The layoutDropdown argument is stored as bottomContainer and the recyclerView argument
        // as recyclerRanking, so subclasses must pass views in the order of the parameter list,
        // not by field name.
        this.bottomContainer = layoutDropdown;
        this.layoutContainer = layoutContainer;
        this.iconArrowDown = iconArrowDown;
        this.recyclerRanking = recyclerView;
        this.layoutRoot = layoutRoot;

        this.separatorView = separatorView;
    }
}
