/*
 * Holds typed references to the views of the device-capabilities test screen: five buttons, a
 * RecyclerView and an included toolbar wrapped in its own ToolbarBinding. Inflation always ends in
 * bind. bind looks up each required view under the root and either builds the binding or throws,
 * naming the first view it could not find. The private constructor is the only place the final
 * fields are set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import ru.siisltd.surveystudio.R;

public final class TestDeviceCapabilitiesBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button testAudioRecordingButton;

  @NonNull
  public final Button testCameraButton;

  @NonNull
  public final Button testGeolocationButton;

  @NonNull
  public final Button testNetworkButton;

  @NonNull
  public final Button testPerformanceButton;

  @NonNull
  public final RecyclerView devicePropertiesRecycler;

  @NonNull
  public final ToolbarBinding includeToolbar;

  private TestDeviceCapabilitiesBinding(@NonNull LinearLayout rootView,
      @NonNull Button testAudioRecordingButton, @NonNull Button testCameraButton,
      @NonNull Button testGeolocationButton, @NonNull Button testNetworkButton,
      @NonNull Button testPerformanceButton, @NonNull RecyclerView devicePropertiesRecycler,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.testAudioRecordingButton = testAudioRecordingButton;
    this.testCameraButton = testCameraButton;
    this.testGeolocationButton = testGeolocationButton;
    this.testNetworkButton = testNetworkButton;
    this.testPerformanceButton = testPerformanceButton;
    this.devicePropertiesRecycler = devicePropertiesRecycler;
    this.includeToolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestDeviceCapabilitiesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestDeviceCapabilitiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so inflate returns the layout root and not the parent. The parent
    // only supplies layout params, and the root is attached below if asked.
    View root = inflater.inflate(R.layout.activity_test_device_capabilities, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestDeviceCapabilitiesBinding bind(@NonNull View rootView) {
    // Set before each lookup, so a break leaves it holding the id of the view that was missing.
    int id;
    missingId: {
      // Lookup order decides which view is reported when several are missing; here the recycler is
      // checked first.
      id = R.id.devicePropertiesRecycler;
      RecyclerView devicePropertiesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (devicePropertiesRecycler == null) {
        break missingId;
      }

      id = R.id.includeToolbar;
      View includeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (includeToolbar == null) {
        break missingId;
      }
      // Wraps the included layout's root, so its inner views are bound once, through the nested
      // binding.
      ToolbarBinding toolbar = ToolbarBinding.bind(includeToolbar);

      id = R.id.testAudioRecordingButton;
      Button testAudioRecordingButton = ViewBindings.findChildViewById(rootView, id);
      if (testAudioRecordingButton == null) {
        break missingId;
      }

      id = R.id.testCameraButton;
      Button testCameraButton = ViewBindings.findChildViewById(rootView, id);
      if (testCameraButton == null) {
        break missingId;
      }

      id = R.id.testGeolocationButton;
      Button testGeolocationButton = ViewBindings.findChildViewById(rootView, id);
      if (testGeolocationButton == null) {
        break missingId;
      }

      id = R.id.testNetworkButton;
      Button testNetworkButton = ViewBindings.findChildViewById(rootView, id);
      if (testNetworkButton == null) {
        break missingId;
      }

      id = R.id.testPerformanceButton;
      Button testPerformanceButton = ViewBindings.findChildViewById(rootView, id);
      if (testPerformanceButton == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; another root type throws ClassCastException.
      return new TestDeviceCapabilitiesBinding((LinearLayout) rootView, testAudioRecordingButton,
          testCameraButton, testGeolocationButton, testNetworkButton, testPerformanceButton,
          devicePropertiesRecycler, toolbar);
    }
    // Reached only through a break. getResourceName gives the package:type/entry name for the
    // error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
