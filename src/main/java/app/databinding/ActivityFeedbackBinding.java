/*
 * Inflates the activity_feedback layout and exposes its ConstraintLayout root and five required
 * children. The included toolbar is exposed as a nested ToolbarBinding rather than as a View.
 * inflate inflates unattached, optionally adds the root to the parent, and calls bind. bind checks
 * each id in order and throws, naming the first one missing, or builds the binding from what it
 * found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import ru.siisltd.surveystudio.R;

public final class ActivityFeedbackBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonInfo;

  @NonNull
  public final Button buttonSend;

  @NonNull
  public final EditText editTextIssueDescription;

  /**
   * A nested binding for the included toolbar layout, not a plain View; its own views are reached
   * through it.
   */
  @NonNull
  public final ToolbarBinding includeToolbar;

  @NonNull
  public final Spinner spinnerIssueType;

  /**
   * The toolbar parameter is stored in includeToolbar; the names differ, but it is the binding
   * made from the view with id includeToolbar.
   */
  private ActivityFeedbackBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonInfo, @NonNull Button buttonSend,
      @NonNull EditText editTextIssueDescription, @NonNull ToolbarBinding toolbar,
      @NonNull Spinner spinnerIssueType) {
    this.rootView = rootView;
    this.buttonInfo = buttonInfo;
    this.buttonSend = buttonSend;
    this.editTextIssueDescription = editTextIssueDescription;
    this.includeToolbar = toolbar;
    this.spinnerIssueType = spinnerIssueType;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so bind always receives the layout's own root; the parent only
    // shapes layout params.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks to the shared error path below, with id still holding the id that
    // failed.
    missingId: {
      id = R.id.buttonInfo;
      ImageButton buttonInfo = ViewBindings.findChildViewById(rootView, id);
      if (buttonInfo == null) {
        break missingId;
      }

      id = R.id.buttonSend;
      Button buttonSend = ViewBindings.findChildViewById(rootView, id);
      if (buttonSend == null) {
        break missingId;
      }

      id = R.id.editTextIssueDescription;
      EditText editTextIssueDescription = ViewBindings.findChildViewById(rootView, id);
      if (editTextIssueDescription == null) {
        break missingId;
      }

      id = R.id.includeToolbar;
      View includeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (includeToolbar == null) {
        break missingId;
      }
      // The presence of the include view is checked here before it is wrapped. A missing include
      // is therefore reported by this class under the includeToolbar id.
      ToolbarBinding toolbar = ToolbarBinding.bind(includeToolbar);

      id = R.id.spinnerIssueType;
      Spinner spinnerIssueType = ViewBindings.findChildViewById(rootView, id);
      if (spinnerIssueType == null) {
        break missingId;
      }

      // The cast requires the root of the layout to be a ConstraintLayout.
      return new ActivityFeedbackBinding((ConstraintLayout) rootView, buttonInfo, buttonSend,
          editTextIssueDescription, toolbar, spinnerIssueType);
    }
    // Converts the failing int id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
