/*
 * View binding for a toolbar layout used as an include by other bindings, which call bind with the
 * include's root. bind requires a back button, logo, main title and subtitle among the root's
 * descendants, and requires the root itself to be a Toolbar. The root is stored both privately and
 * in the public toolbar field.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import ru.siisltd.surveystudio.R;
import androidx.viewbinding.ViewBindings;

public final class ToolbarBinding {

    public final ImageButton backButton;

    public final ImageView logo;

    public final TextView mainTitle;

    public final TextView subTitle;

    public final Toolbar toolbar;

    private final Toolbar rootToolbar;

    /**
     * Each lookup sets id first, so when one returns null the labelled block is left and the
     * exception names exactly that view. The checks run in the order back button, logo, main
     * title, subtitle.
     */
    public static ToolbarBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.buttonBack;
            ImageButton buttonBack = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (buttonBack == null) {
                break missingId;
            }

            id = R.id.logo;
            ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.mainTitle;
            TextView mainTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (mainTitle == null) {
                break missingId;
            }

            id = R.id.subTitle;
            TextView subTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subTitle == null) {
                break missingId;
            }

            // The root is cast here rather than looked up, so a root that is not a Toolbar throws
            // ClassCastException only after all four children were found.
            Toolbar toolbar = (Toolbar) rootView;

            return new ToolbarBinding((Toolbar) rootView,
                    buttonBack, logo,
                    mainTitle, subTitle,
                    toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    private ToolbarBinding(
            Toolbar  rootToolbar,
            ImageButton buttonBack,
            ImageView logo,
            TextView mainTitle,
            TextView subTitle,
            Toolbar toolbar) {
        this.rootToolbar = rootToolbar;
        this.backButton = buttonBack;
        this.logo = logo;
        this.mainTitle = mainTitle;
        this.subTitle = subTitle;
        this.toolbar = toolbar;
    }

}
