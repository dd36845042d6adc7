/*
 * Wraps a small table fragment layout whose root is a ScrollView holding a LinearLayout. inflate
 * builds the view tree and hands it to bind, which looks the LinearLayout up by id and stops with
 * the resource name when it is absent. The same ScrollView instance is kept as both rootView and
 * scrollViewRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.siisltd.surveystudio.R;
import androidx.viewbinding.ViewBindings;

public final class FragmentTableSmallBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final ScrollView scrollViewRoot;

    @NonNull
    public final LinearLayout linearLayoutRoot;

    private FragmentTableSmallBinding(@NonNull ScrollView rootView,
                                     @NonNull LinearLayout linearLayout, @NonNull ScrollView scrollView) {
        this.rootView = rootView;
        this.scrollViewRoot = scrollView;
        this.linearLayoutRoot = linearLayout;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTableSmallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached, so parent only supplies layout parameters here; the view is added to
        // parent below only when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_table_small, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentTableSmallBinding bind(@NonNull View rootView) {

        int id;
        // The labeled block lets a failed lookup break out to the shared error path instead of
        // returning, and id keeps the id that was tried so the message can name it.
        missingId: {
            id = R.id.linearLayoutRoot;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (linearLayout == null) {
                break missingId;
            }
            // The cast assumes the layout's root element is a ScrollView.
            ScrollView scrollView = (ScrollView) rootView;
            return new FragmentTableSmallBinding(scrollView, linearLayout, scrollView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
