/*
 * Gives typed access to one inflated go-back list row, a LinearLayout root with an HtmlTextView
 * for its content. inflate hands the new root to bind, which throws a NullPointerException naming
 * the missing id when the text view is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import ru.siisltd.surveystudio.R;
import androidx.viewbinding.ViewBindings;

public final class GoBackSelectorItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HtmlTextView contentTextView;

  private GoBackSelectorItemBinding(@NonNull LinearLayout rootView,
      @NonNull HtmlTextView contentTextView) {
    this.rootView = rootView;
    this.contentTextView = contentTextView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GoBackSelectorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters, and attaching is left to addView, so bind
    // receives the row itself.
    View root = inflater.inflate(R.layout.popup_go_back_selector_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoBackSelectorItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.contentTextView;
      HtmlTextView contentTextView = (HtmlTextView) ViewBindings.findChildViewById(rootView, id);
      if (contentTextView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a view of another type throws
      // ClassCastException.
      return new GoBackSelectorItemBinding((LinearLayout) rootView, contentTextView);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
