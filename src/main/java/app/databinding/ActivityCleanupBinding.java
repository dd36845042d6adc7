/*
 * Inflates the activity_cleanup layout and exposes its ScrollView root and eleven required child
 * views as final fields. inflate always inflates unattached, optionally adds the root to the
 * parent by hand, and then calls bind. bind looks each child up by id in a fixed order, and it
 * either builds the binding or throws an exception naming the first id it could not find. bind can
 * also be called directly on a view that is already inflated.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import ru.siisltd.surveystudio.R;

/**
 * Holds only references; building one changes nothing in the views.
 */
public final class ActivityCleanupBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView bulletDescriptionCleanup;

  @NonNull
  public final TextView bulletDescriptionRestart;

  @NonNull
  public final TextView bulletDescriptionSaveWOCleanup;

  @NonNull
  public final Button buttonCleanup;

  @NonNull
  public final Button buttonRestart;

  @NonNull
  public final Button buttonSaveWOCleanup;

  /**
   * Filled from the view with id textView4; no id called headingText is looked up.
   */
  @NonNull
  public final TextView headingText;

  @NonNull
  public final TextView textViewCleanupDescription;

  /**
   * An HtmlTextView, so callers can give this message HTML instead of plain text.
   */
  @NonNull
  public final HtmlTextView textViewMainMessage;

  @NonNull
  public final TextView textViewRestartDescription;

  @NonNull
  public final TextView textViewSaveWOCleanupDescription;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found.
   */
  private ActivityCleanupBinding(@NonNull ScrollView rootView,
      @NonNull TextView bulletDescriptionCleanup, @NonNull TextView bulletDescriptionRestart,
      @NonNull TextView bulletDescriptionSaveWOCleanup, @NonNull Button buttonCleanup,
      @NonNull Button buttonRestart, @NonNull Button buttonSaveWOCleanup,
      @NonNull TextView headingText, @NonNull TextView textViewCleanupDescription,
      @NonNull HtmlTextView textViewMainMessage, @NonNull TextView textViewRestartDescription,
      @NonNull TextView textViewSaveWOCleanupDescription) {
    this.rootView = rootView;
    this.bulletDescriptionCleanup = bulletDescriptionCleanup;
    this.bulletDescriptionRestart = bulletDescriptionRestart;
    this.bulletDescriptionSaveWOCleanup = bulletDescriptionSaveWOCleanup;
    this.buttonCleanup = buttonCleanup;
    this.buttonRestart = buttonRestart;
    this.buttonSaveWOCleanup = buttonSaveWOCleanup;
    this.headingText = headingText;
    this.textViewCleanupDescription = textViewCleanupDescription;
    this.textViewMainMessage = textViewMainMessage;
    this.textViewRestartDescription = textViewRestartDescription;
    this.textViewSaveWOCleanupDescription = textViewSaveWOCleanupDescription;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCleanupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params from XML are not resolved against a
    // parent, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCleanupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attachToParent is true. The parent only supplies layout params, and
    // the view is added by hand below. That way bind always gets the inflated root and never the
    // parent, which inflate returns when asked to attach.
    View root = inflater.inflate(R.layout.activity_cleanup, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null whenever attachToParent is true; a null parent throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCleanupBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block sends every failed lookup to one shared error path. Because id always
    // holds the last id tried, the message names the view that was missing.
    missingId: {
      id = R.id.bulletDescriptionCleanup;
      TextView bulletDescriptionCleanup = ViewBindings.findChildViewById(rootView, id);
      if (bulletDescriptionCleanup == null) {
        break missingId;
      }

      id = R.id.bulletDescriptionRestart;
      TextView bulletDescriptionRestart = ViewBindings.findChildViewById(rootView, id);
      if (bulletDescriptionRestart == null) {
        break missingId;
      }

      id = R.id.bulletDescriptionSaveWOCleanup;
      TextView bulletDescriptionSaveWOCleanup = ViewBindings.findChildViewById(rootView, id);
      if (bulletDescriptionSaveWOCleanup == null) {
        break missingId;
      }

      id = R.id.buttonCleanup;
      Button buttonCleanup = ViewBindings.findChildViewById(rootView, id);
      if (buttonCleanup == null) {
        break missingId;
      }

      id = R.id.buttonRestart;
      Button buttonRestart = ViewBindings.findChildViewById(rootView, id);
      if (buttonRestart == null) {
        break missingId;
      }

      id = R.id.buttonSaveWOCleanup;
      Button buttonSaveWOCleanup = ViewBindings.findChildViewById(rootView, id);
      if (buttonSaveWOCleanup == null) {
        break missingId;
      }

      // The heading field is looked up under textView4. Renaming that id in the layout makes bind
      // throw "Missing required view" for it.
      id = R.id.textView4;
      TextView headingText = ViewBindings.findChildViewById(rootView, id);
      if (headingText == null) {
        break missingId;
      }

      id = R.id.textViewCleanupDescription;
      TextView textViewCleanupDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewCleanupDescription == null) {
        break missingId;
      }

      id = R.id.textViewMainMessage;
      HtmlTextView textViewMainMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewMainMessage == null) {
        break missingId;
      }

      id = R.id.textViewRestartDescription;
      TextView textViewRestartDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewRestartDescription == null) {
        break missingId;
      }

      id = R.id.textViewSaveWOCleanupDescription;
      TextView textViewSaveWOCleanupDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewSaveWOCleanupDescription == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ScrollView; any other root type throws
      // ClassCastException.
      return new ActivityCleanupBinding((ScrollView) rootView, bulletDescriptionCleanup,
          bulletDescriptionRestart, bulletDescriptionSaveWOCleanup, buttonCleanup, buttonRestart,
          buttonSaveWOCleanup, headingText, textViewCleanupDescription, textViewMainMessage,
          textViewRestartDescription, textViewSaveWOCleanupDescription);
    }
    // Reached only through a break. getResourceName turns the int id into its full resource name
    // so the message can be read.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
