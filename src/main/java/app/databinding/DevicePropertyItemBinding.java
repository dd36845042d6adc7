/*
 * View binding for one device-property row. inflate creates the row from recycler_device_property,
 * and bind finds its icon, key and value views, failing at once if any is absent. Callers keep the
 * returned object and read the three views from its fields; getRoot gives the ConstraintLayout to
 * hand to a parent or list.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ru.siisltd.surveystudio.R;
import androidx.viewbinding.ViewBindings;

public final class DevicePropertyItemBinding {

    public final ImageView imageViewDescription;

    public final TextView textViewKey;

    public final TextView textViewValue;

    private final ConstraintLayout rootView;

    private DevicePropertyItemBinding(ConstraintLayout rootView,
                                      ImageView imageViewDescription,
                                      TextView textViewKey, TextView textViewValue) {
        this.rootView = rootView;
        this.imageViewDescription = imageViewDescription;
        this.textViewKey = textViewKey;
        this.textViewValue = textViewValue;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The layout is inflated with attach set to false, so the parent only supplies layout
     * parameters; the view is then added explicitly when asked. A true attachToParent therefore
     * needs a non-null parent.
     */
    public static DevicePropertyItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.recycler_device_property, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Views are checked in a fixed order, and id always holds the last ID tried. On the first null
     * lookup the labelled block is left, so the exception names that view's resource. A root that
     * is not a ConstraintLayout fails at the cast instead.
     */
    public static DevicePropertyItemBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.imageViewDescription;
            ImageView imageViewDescription = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageViewDescription == null) {
                break missingId;
            }

            id = R.id.textViewKey;
            TextView textViewKey = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textViewKey == null) {
                break missingId;
            }

            id = R.id.textViewValue;
            TextView textViewValue = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textViewValue == null) {
                break missingId;
            }

            return new DevicePropertyItemBinding((ConstraintLayout) rootView, imageViewDescription,
                    textViewKey, textViewValue);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
