/*
 * View binding for the activity_web_view layout. inflate creates the layout, and bind looks up the
 * required WebView child and wraps both in an instance whose root is a LinearLayout. If the
 * WebView is missing, bind throws a NullPointerException naming the missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import ru.siisltd.surveystudio.R;

public final class WebViewBinding {
    private final LinearLayout rootView;

    public final WebView webView;

    private WebViewBinding(LinearLayout rootView, WebView webView) {
        this.rootView = rootView;
        this.webView = webView;
    }

    
    public LinearLayout getRoot() {
        return rootView;
    }

    public static WebViewBinding inflate(LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    public static WebViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                          boolean attachToParent) {
        // Inflating with attach set to false lets the parent supply layout params. The view is
        // then added by hand only when asked, which requires a non-null parent.
        View root = inflater.inflate(ru.siisltd.surveystudio.R.layout.activity_web_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must itself be a LinearLayout, or the cast in the constructor call fails.
     */
    public static WebViewBinding bind(View rootView) {
        int id;
        // break missingId skips the return and falls through to the exception below; the label
        // marks a block, not a loop.
        missingId: {
            id = R.id.webView;
            WebView webView = (WebView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }
            return new WebViewBinding((LinearLayout) rootView, webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
