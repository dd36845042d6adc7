/*
 * Inflates the activity_finish_survey layout and exposes its ConstraintLayout root and nine
 * required children as final fields. One child is an included toolbar, which is wrapped in a
 * ToolbarBinding and stored in the include field. inflate inflates unattached, optionally adds the
 * root to the parent, then calls bind. bind looks each id up in a fixed order and either builds
 * the binding or throws, naming the first id not found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import ru.siisltd.surveystudio.R;

public final class ActivityFinishSurveyBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomSeparator;

  @NonNull
  public final RecyclerView dumpRecyclerView;

  @NonNull
  public final Button finishButton;

  /**
   * An HtmlTextView, so the finish message can be set as HTML.
   */
  @NonNull
  public final HtmlTextView finishMessageTextView;

  @NonNull
  public final ImageView imageViewZoom;

  /**
   * Holds the nested toolbar binding, not the include View itself.
   */
  @NonNull
  public final ToolbarBinding include;

  @NonNull
  public final ScrollView messageScrollView;

  @NonNull
  public final TextView textViewWarning;

  @NonNull
  public final View topSeparator;

  /**
   * Private, so every instance comes from bind after all nine lookups have succeeded; the toolbar
   * parameter is stored in include.
   */
  private ActivityFinishSurveyBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomSeparator, @NonNull RecyclerView dumpRecyclerView,
      @NonNull Button finishButton, @NonNull HtmlTextView finishMessageTextView,
      @NonNull ImageView imageViewZoom, @NonNull ToolbarBinding toolbar,
      @NonNull ScrollView messageScrollView, @NonNull TextView textViewWarning,
      @NonNull View topSeparator) {
    this.rootView = rootView;
    this.bottomSeparator = bottomSeparator;
    this.dumpRecyclerView = dumpRecyclerView;
    this.finishButton = finishButton;
    this.finishMessageTextView = finishMessageTextView;
    this.imageViewZoom = imageViewZoom;
    this.include = toolbar;
    this.messageScrollView = messageScrollView;
    this.textViewWarning = textViewWarning;
    this.topSeparator = topSeparator;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFinishSurveyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFinishSurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, so bind is handed the layout root rather than the parent.
    View root = inflater.inflate(R.layout.activity_finish_survey, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFinishSurveyBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any lookup that returns null jump to the single error path, with id
    // naming the failed view.
    missingId: {
      id = R.id.bottomSeparator;
      View bottomSeparator = ViewBindings.findChildViewById(rootView, id);
      if (bottomSeparator == null) {
        break missingId;
      }

      id = R.id.dumpRecyclerView;
      RecyclerView dumpRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (dumpRecyclerView == null) {
        break missingId;
      }

      id = R.id.finishButton;
      Button finishButton = ViewBindings.findChildViewById(rootView, id);
      if (finishButton == null) {
        break missingId;
      }

      id = R.id.finishMessageTextView;
      HtmlTextView finishMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (finishMessageTextView == null) {
        break missingId;
      }

      id = R.id.imageViewZoom;
      ImageView imageViewZoom = ViewBindings.findChildViewById(rootView, id);
      if (imageViewZoom == null) {
        break missingId;
      }

      // The include view is first checked for presence here, then wrapped in its own binding, so a
      // missing include is reported under the include id.
      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      ToolbarBinding toolbar = ToolbarBinding.bind(include);

      id = R.id.messageScrollView;
      ScrollView messageScrollView = ViewBindings.findChildViewById(rootView, id);
      if (messageScrollView == null) {
        break missingId;
      }

      id = R.id.textViewWarning;
      TextView textViewWarning = ViewBindings.findChildViewById(rootView, id);
      if (textViewWarning == null) {
        break missingId;
      }

      id = R.id.topSeparator;
      View topSeparator = ViewBindings.findChildViewById(rootView, id);
      if (topSeparator == null) {
        break missingId;
      }

      // The cast requires the root of the layout to be a ConstraintLayout; otherwise
      // ClassCastException is thrown.
      return new ActivityFinishSurveyBinding((ConstraintLayout) rootView, bottomSeparator,
          dumpRecyclerView, finishButton, finishMessageTextView, imageViewZoom, toolbar,
          messageScrollView, textViewWarning, topSeparator);
    }
    // Reached only after a break; the resource name of the last id tried becomes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
