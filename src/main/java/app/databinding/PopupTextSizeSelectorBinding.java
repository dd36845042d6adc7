/*
 * View binding for the popup_text_size_selector layout. inflate builds the layout, and bind finds
 * a SeekBar and a title TextView, returning an object whose fields give direct access to them and
 * whose getRoot is the LinearLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import ru.siisltd.surveystudio.R;
import androidx.viewbinding.ViewBindings;

public final class PopupTextSizeSelectorBinding {

    public final SeekBar textSizeSeekBar;

    public final TextView textSizeTitle;

    private final LinearLayout rootView;

    private PopupTextSizeSelectorBinding(LinearLayout rootView,
                                         SeekBar textSizeSeekBar, TextView textSizeTitle) {
        this.rootView = rootView;
        this.textSizeSeekBar = textSizeSeekBar;
        this.textSizeTitle = textSizeTitle;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and never attaches, so the view gets no parent layout parameters and
     * the caller must place it.
     */
    public static PopupTextSizeSelectorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent requires a non-null parent, since addView is called on it directly.
     */
    public static PopupTextSizeSelectorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.popup_text_size_selector, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the SeekBar, then the title. The first one missing leaves the labelled block with
     * id still set to it, so the NullPointerException names that resource. A root that is not a
     * LinearLayout makes the cast throw.
     */
    public static PopupTextSizeSelectorBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.textSizeSeekBar;
            SeekBar textSizeSeekBar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
            if (textSizeSeekBar == null) {
                break missingId;
            }

            id = R.id.textSizeTitle;
            TextView textSizeTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textSizeTitle == null) {
                break missingId;
            }

            return new PopupTextSizeSelectorBinding(
                    (LinearLayout) rootView,
                    textSizeSeekBar,
                    textSizeTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
