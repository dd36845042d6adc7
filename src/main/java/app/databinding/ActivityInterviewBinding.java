/*
 * Inflates the activity_interview layout and exposes its ConstraintLayout root, a RecyclerView, an
 * ImageView and the included toolbar, wrapped in a ToolbarBinding. inflate inflates unattached,
 * optionally adds the root to the parent, then calls bind. bind checks the three ids in order and
 * throws, naming the first one missing, or builds the binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import ru.siisltd.surveystudio.R;

public final class ActivityInterviewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView dumpRecyclerView;

  @NonNull
  public final ImageView imageViewZoom;

  /**
   * The nested toolbar binding built from the view with id include.
   */
  @NonNull
  public final ToolbarBinding include;

  private ActivityInterviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView dumpRecyclerView, @NonNull ImageView imageViewZoom,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.dumpRecyclerView = dumpRecyclerView;
    this.imageViewZoom = imageViewZoom;
    this.include = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInterviewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInterviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so bind always receives the inflated root; the view is added to
    // the parent by hand below.
    View root = inflater.inflate(R.layout.activity_interview, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInterviewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out to the shared error path, with id holding the view that was
    // not found.
    missingId: {
      id = R.id.dumpRecyclerView;
      RecyclerView dumpRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (dumpRecyclerView == null) {
        break missingId;
      }

      id = R.id.imageViewZoom;
      ImageView imageViewZoom = ViewBindings.findChildViewById(rootView, id);
      if (imageViewZoom == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // Wraps the include view in its own binding only after checking that it exists.
      ToolbarBinding toolbar = ToolbarBinding.bind(include);

      // Requires the root to be a ConstraintLayout.
      return new ActivityInterviewBinding((ConstraintLayout) rootView, dumpRecyclerView,
          imageViewZoom, toolbar);
    }
    // Builds the exception message from the resource name of the failed id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
