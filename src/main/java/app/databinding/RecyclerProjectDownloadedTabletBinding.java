/*
 * Abstract view holder for a project row layout. It keeps thirteen view references and two
 * protected variables, presenter and project, for a subclass to bind. The constructor passes the
 * root and the observable-field count to ViewDataBinding, then stores each view.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import com.talrora.dal.entities.ProjectSummary;

import app.viewmodel.ProjectsViewModel;

public abstract class RecyclerProjectDownloadedTabletBinding extends ViewDataBinding {
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ImageView photosIcon;

  @NonNull
  public final ImageView interviewsIcon;

  @NonNull
  public final ImageView recordsIcon;

  @NonNull
  public final ImageView downloadGroup;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView uploadGroup;

  @NonNull
  public final View progressText;

  @NonNull
  public final View recordsStatusView;

  @NonNull
  public final TextView interviewsCountText;

  @NonNull
  public final TextView photosCountText;

  @NonNull
  public final TextView recordsCountText;

  @NonNull
  public final TextView titleText;

  /**
   * Both variables start null; nothing in this class writes them or exposes a getter.
   */
  protected ProjectsViewModel presenter;

  protected ProjectSummary project;

  /**
   * Arguments are stored by position: the uploadIcon argument goes into downloadGroup, and
   * progressText and recordsStatusView are typed only as View.
   */
  protected RecyclerProjectDownloadedTabletBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrier, ImageView photosIcon, ImageView interviewsIcon, ImageView recordsIcon,
      ImageView uploadIcon, ProgressBar progressBar, TextView uploadGroup, View progressText,
      View recordsStatusView, TextView interviewsCountText, TextView photosCountText,
      TextView recordsCountText, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier;
    this.photosIcon = photosIcon;
    this.interviewsIcon = interviewsIcon;
    this.recordsIcon = recordsIcon;
    this.downloadGroup = uploadIcon;
    this.progressBar = progressBar;
    this.uploadGroup = uploadGroup;
    this.progressText = progressText;
    this.recordsStatusView = recordsStatusView;
    this.interviewsCountText = interviewsCountText;
    this.photosCountText = photosCountText;
    this.recordsCountText = recordsCountText;
    this.titleText = titleText;
  }
}
