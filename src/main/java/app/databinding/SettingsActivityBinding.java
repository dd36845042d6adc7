/*
 * View binding for the activity_settings layout. inflate creates the layout, and bind finds a
 * FrameLayout content area and the included toolbar. The include is wrapped in a ToolbarBinding so
 * its child views are reachable through toolbarInclude.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import ru.siisltd.surveystudio.R;
import androidx.viewbinding.ViewBindings;

public final class SettingsActivityBinding {

    public final FrameLayout content;

    public final ToolbarBinding toolbarInclude;

    private final ConstraintLayout rootView;

    private SettingsActivityBinding(ConstraintLayout rootView,
                                    FrameLayout content, ToolbarBinding toolbarInclude) {
        this.rootView = rootView;
        this.content = content;
        this.toolbarInclude = toolbarInclude;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static SettingsActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated unattached, so the parent only provides layout parameters. With
     * attachToParent true the parent must not be null.
     */
    public static SettingsActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Both views are required. id tracks the view being looked up, so a missing view is named in
     * the exception.
     */
    public static SettingsActivityBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.content;
            FrameLayout content = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.toolbarInclude;
            View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
            if (toolbarInclude == null) {
                break missingId;
            }
            // The include's root goes to ToolbarBinding.bind, which throws in turn if the
            // toolbar's own child views are absent.
            ToolbarBinding binding_toolbarInclude = ToolbarBinding.bind(toolbarInclude);

            return new SettingsActivityBinding((ConstraintLayout) rootView, content,
                    binding_toolbarInclude);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
