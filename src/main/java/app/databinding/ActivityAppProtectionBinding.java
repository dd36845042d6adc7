/*
 * Declares fourteen view references, one of them a nested ToolbarBinding, and a single view-model
 * variable, for a screen whose binding logic lives in a subclass. The constructor hands the root
 * and the observable-field count to ViewDataBinding, then stores each view. The subclass
 * implements setViewModel and turns the model into view state.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.TimeSynchronizationViewModel;

public abstract class ActivityAppProtectionBinding extends ViewDataBinding {
  @NonNull
  public final Button actionButton;

  @NonNull
  public final ToolbarBinding include;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final View divider4;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final TextView versionLabel;

  @NonNull
  public final TextView sizeLabel;

  @NonNull
  public final TextView dateLabel;

  @NonNull
  public final TextView statusLabel;

  @NonNull
  public final TextView valueLabel;

  @NonNull
  public final TextView noteLabel;

  @NonNull
  public final TextView detailText;

  /**
   * Null until a subclass stores a model here; getViewModel returns it as-is.
   */
  protected TimeSynchronizationViewModel viewModel;

  /**
   * _localFieldCount sizes the table ViewDataBinding uses to track the observable fields a
   * subclass registers.
   */
  protected ActivityAppProtectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionButton, ToolbarBinding toolbar, View divider1, View divider2, View divider3,
      View divider4, TextView nameLabel, TextView versionLabel, TextView sizeLabel,
      TextView dateLabel, TextView statusLabel, TextView valueLabel, TextView noteLabel,
      TextView detailText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.include = toolbar;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.nameLabel = nameLabel;
    this.versionLabel = versionLabel;
    this.sizeLabel = sizeLabel;
    this.dateLabel = dateLabel;
    this.statusLabel = statusLabel;
    this.valueLabel = valueLabel;
    this.noteLabel = noteLabel;
    this.detailText = detailText;
  }

  public TimeSynchronizationViewModel getViewModel() {
    return viewModel;
  }

  /**
   * Marked nullable, so implementations must handle a cleared model.
   */
  public abstract void setViewModel(@Nullable TimeSynchronizationViewModel viewModel);
}
