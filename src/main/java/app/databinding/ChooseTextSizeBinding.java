/*
 * View binding for the activity_choose_text_size layout. inflate creates the view tree, and bind
 * looks up its six required child views by id and stores them in public final fields, wrapping the
 * included layout in a ToolbarBinding. A lookup that finds nothing stops binding and throws an
 * exception naming the missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ru.siisltd.surveystudio.R;

public final class ChooseTextSizeBinding {
    private final ConstraintLayout rootView;

    public final LinearLayout controlLinearLayout;

    public final ToolbarBinding include;

    public final TextView sampleTitle;

    public final TextView textSizeSample;

    public final SeekBar textSizeSeekBar;

    public final TextView textSizeTitle;

    private ChooseTextSizeBinding(ConstraintLayout rootView,
            LinearLayout controlLinearLayout, ToolbarBinding includedLayout,
            TextView sampleTitle, TextView textSizeSample,
            SeekBar textSizeSeekBar, TextView textSizeTitle) {
        this.rootView = rootView;
        this.controlLinearLayout = controlLinearLayout;
        this.include = includedLayout;
        this.sampleTitle = sampleTitle;
        this.textSizeSample = textSizeSample;
        this.textSizeSeekBar = textSizeSeekBar;
        this.textSizeTitle = textSizeTitle;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ChooseTextSizeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ChooseTextSizeBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false, so the parent only supplies layout parameters, then
        // adds the view itself. The parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_choose_text_size, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ChooseTextSizeBinding bind(View rootView) {
        // id holds the view that was last looked up, for the error message
        int id;
        // Any failed lookup breaks out of this labelled block to the throw below, so only a
        // complete set of views reaches the constructor.
        missingId: {
            id = R.id.controlLinearLayout;
            LinearLayout controlLinearLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (controlLinearLayout == null) {
                break missingId;
            }

            id = R.id.include;
            View include = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (include == null) {
                break missingId;
            }
            // The included view is wrapped in its own ToolbarBinding, which is stored in the
            // include field.
            ToolbarBinding includedLayout = ToolbarBinding.bind(include);

            id = R.id.sampleTitle;
            TextView sampleTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (sampleTitle == null) {
                break missingId;
            }

            id = R.id.textSizeSample;
            TextView textSizeSample = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (textSizeSample == null) {
                break missingId;
            }

            id = R.id.textSizeSeekBar;
            SeekBar textSizeSeekBar = (SeekBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (textSizeSeekBar == null) {
                break missingId;
            }

            id = R.id.textSizeTitle;
            TextView textSizeTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (textSizeTitle == null) {
                break missingId;
            }

            // The root itself is cast to ConstraintLayout, so bind needs a view of that type and
            // throws ClassCastException otherwise.
            return new ChooseTextSizeBinding((ConstraintLayout) rootView, controlLinearLayout,
                    includedLayout, sampleTitle, textSizeSample, textSizeSeekBar, textSizeTitle);
        }
        // For example, a layout lacking textSizeSeekBar throws "Missing required view with ID: "
        // followed by that id's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
