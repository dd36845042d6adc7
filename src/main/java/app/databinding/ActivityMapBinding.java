/*
 * Holds direct references to the views of the map screen layout, so callers reach the app bar,
 * location button, toolbar, map, message texts and separator without repeated lookups. Callers get
 * an instance from inflate, which builds the layout and hands its root to bind, or from bind alone
 * when the view tree already exists. bind resolves every child by id and either builds the holder
 * or throws, so an instance never holds a missing view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mapbox.mapboxsdk.maps.MapView;

import ru.siisltd.surveystudio.R;
import androidx.viewbinding.ViewBindings;

public final class ActivityMapBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final FloatingActionButton buttonShowLocation;

  @NonNull
  public final ToolbarBinding includeToolbar;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView messageGeolocationInProgress;

  @NonNull
  public final View separator;

  private ActivityMapBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull FloatingActionButton buttonShowLocation, @NonNull ToolbarBinding includeToolbar,
      @NonNull MapView mapView, @NonNull TextView message,
      @NonNull TextView messageGeolocationInProgress, @NonNull View separator) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonShowLocation = buttonShowLocation;
    this.includeToolbar = includeToolbar;
    this.mapView = mapView;
    this.message = message;
    this.messageGeolocationInProgress = messageGeolocationInProgress;
    this.separator = separator;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the root afterwards only when attachToParent is
    // true; a parent that is given still supplies layout parameters for the root.
    View root = inflater.inflate(R.layout.activity_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so breaking out of this labeled block on the
    // first null leaves id naming exactly the view that was not found.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.buttonShowLocation;
      FloatingActionButton buttonShowLocation = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonShowLocation == null) {
        break missingId;
      }

      id = R.id.includeToolbar;
      View includeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (includeToolbar == null) {
        break missingId;
      }
      // The included toolbar is found as a plain View and wrapped in its own binding, which
      // resolves the toolbar's children in turn.
      ToolbarBinding binding_includeToolbar = ToolbarBinding.bind(includeToolbar);

      id = R.id.mapView;
      MapView mapView = (MapView) ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.messageGeolocationInProgress;
      TextView messageGeolocationInProgress = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageGeolocationInProgress == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type fails
      // here with a ClassCastException.
      return new ActivityMapBinding((ConstraintLayout) rootView, appBar, buttonShowLocation,
          binding_includeToolbar, mapView, message, messageGeolocationInProgress, separator);
    }
    // Reached only through a break: the remembered id is turned into its resource name, in the
    // package:type/entry form, so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
