/*
 * Wraps the fragment_rating layout, whose root LinearLayout is also its only exposed view, so
 * rootView and layout are the same object. This class offers only the three-argument inflate, and
 * bind looks up no children by id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.siisltd.surveystudio.R;

public final class FragmentRatingBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView; the root itself is the exposed layout.
   */
  @NonNull
  public final LinearLayout layout;

  private FragmentRatingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout) {
    this.rootView = rootView;
    this.layout = layout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the view by hand, so bind receives the root; parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRatingBinding bind(@NonNull View rootView) {
    // This is the only failure bind checks for, because no child lookups are made.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the root of the layout to be a LinearLayout.
    LinearLayout layout = (LinearLayout) rootView;

    return new FragmentRatingBinding((LinearLayout) rootView, layout);
  }
}
