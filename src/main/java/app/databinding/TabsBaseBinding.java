/*
 * Abstract binding for a tab screen layout, holding its toolbar binding, tab strip and view pager
 * along with the ProjectViewModel; subclasses implement setViewModel and the binding pass that
 * reads it.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ProjectViewModel;

import com.google.android.material.tabs.TabLayout;
import com.talrora.app.widgets.ToggleSwipeViewPager;

public abstract class TabsBaseBinding extends ViewDataBinding {
  @NonNull
  public final ToolbarBinding includeToolbar;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ToggleSwipeViewPager viewPager;

  /**
   * Written by the subclass setter and read during its binding pass.
   */
  protected ProjectViewModel mViewModel;

  protected TabsBaseBinding(@Nullable Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, ToolbarBinding includeToolbar, TabLayout tabLayout,
      ToggleSwipeViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.includeToolbar = includeToolbar;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  public abstract void setViewModel(@Nullable ProjectViewModel viewModel);
}
