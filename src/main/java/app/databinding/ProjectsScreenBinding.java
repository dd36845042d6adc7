/*
 * Abstract view holder for a screen with an action button, a RecyclerView, a separator and a
 * label. Its subclass binds an UploadStatusViewModel to these views.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel.UploadStatusViewModel;

public abstract class ProjectsScreenBinding extends ViewDataBinding {
  @NonNull
  public final Button actionButton;

  @NonNull
  public final RecyclerView failedProjectsRecycler;

  public final ToolbarBinding include;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView textView1;

  /**
   * Null until the subclass's setViewModel stores a model.
   */
  protected UploadStatusViewModel mViewModel;

  protected ProjectsScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionButton, RecyclerView failedProjectsRecycler, ToolbarBinding toolbar,
      View separator, TextView textView1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.failedProjectsRecycler = failedProjectsRecycler;
    this.include = toolbar;
    this.separator = separator;
    this.textView1 = textView1;
  }

  public UploadStatusViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable UploadStatusViewModel viewModel);
}
