/*
 * Holds typed references to the views of the about screen's layout, so they are looked up only
 * once. Both inflate overloads end in bind. bind searches the tree for seven required views and
 * wraps the included toolbar in its own ToolbarBinding. If any required view is absent it throws,
 * so a partial binding is never returned.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import ru.siisltd.surveystudio.R;

public final class AboutAppBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView applicationTitle;

  @NonNull
  public final Button buttonConfidentiality;

  @NonNull
  public final Button buttonFeedback;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView copyrightText;

  @NonNull
  public final HtmlTextView versionText;

  @NonNull
  public final ToolbarBinding includeToolbar;

  private AboutAppBinding(@NonNull ConstraintLayout rootView, @NonNull TextView applicationTitle,
      @NonNull Button buttonConfidentiality, @NonNull Button buttonFeedback,
      @NonNull ImageView logoImage, @NonNull TextView copyrightText,
      @NonNull HtmlTextView versionText, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.applicationTitle = applicationTitle;
    this.buttonConfidentiality = buttonConfidentiality;
    this.buttonFeedback = buttonFeedback;
    this.logoImage = logoImage;
    this.copyrightText = copyrightText;
    this.versionText = versionText;
    this.includeToolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so the returned view is the layout root and
    // not the parent. The parent only supplies layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_about_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutAppBinding bind(@NonNull View rootView) {
    // The id is recorded before each lookup, so after a break it names exactly the first view that
    // was not found.
    int id;
    missingId: {
      id = R.id.applicationTitle;
      TextView applicationTitle = ViewBindings.findChildViewById(rootView, id);
      if (applicationTitle == null) {
        break missingId;
      }

      id = R.id.buttonConfidentiality;
      Button buttonConfidentiality = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfidentiality == null) {
        break missingId;
      }

      id = R.id.buttonFeedback;
      Button buttonFeedback = ViewBindings.findChildViewById(rootView, id);
      if (buttonFeedback == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.includeToolbar;
      View includeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (includeToolbar == null) {
        break missingId;
      }
      // The included layout's root is bound on its own, so the toolbar's inner views are reached
      // through includeToolbar rather than as fields here.
      ToolbarBinding toolbar = ToolbarBinding.bind(includeToolbar);

      id = R.id.textViewCopyright;
      TextView copyrightText = ViewBindings.findChildViewById(rootView, id);
      if (copyrightText == null) {
        break missingId;
      }

      id = R.id.textViewVersion;
      HtmlTextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new AboutAppBinding((ConstraintLayout) rootView, applicationTitle,
          buttonConfidentiality, buttonFeedback, logoImage, copyrightText, versionText, toolbar);
    }
    // Reached only through a break. getResourceName gives the package:type/entry name of the
    // missing view for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
