/*
 * Abstract holder for a project upload status row: it keeps the title, interviews, photos and
 * audio text views and the status being shown, while subclasses supply the binding logic that
 * fills them.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.talrora.dal.entities.ProjectUploadStatus;

public abstract class ProjectUploadStatusBinding extends ViewDataBinding {
  @NonNull
  public final TextView interviewsText;

  @NonNull
  public final TextView photosText;

  @NonNull
  public final TextView audioText;

  @NonNull
  public final TextView titleText;

  /**
   * Written by the subclass's setter and read during its binding pass.
   */
  protected ProjectUploadStatus mStatus;

  protected ProjectUploadStatusBinding(@Nullable Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, TextView interviewsText, TextView photosText, TextView audioText,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.interviewsText = interviewsText;
    this.photosText = photosText;
    this.audioText = audioText;
    this.titleText = titleText;
  }
}
