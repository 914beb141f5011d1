/*
 * Binds the sheet_url_actions layout. inflate builds the tree and passes its root to bind, which
 * finds five TextViews by id in a fixed order and throws on the first one that is absent. The
 * resulting object holds the root LinearLayout, which getRoot returns, and the five views as final
 * fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsanix.linkprotector.R;

/** View binding of layout sheet_url_actions (UrlActionSheet: what can be done with one link). */
public final class UrlActionSheetBinding implements ViewBinding {
    /**
     * bind casts the root to LinearLayout, so a layout with a different root type throws a
     * ClassCastException.
     */
    private final LinearLayout rootView;

    public final TextView urlView;

    public final TextView scanView;

    public final TextView openView;

    public final TextView shareView;

    public final TextView copyView;

    private UrlActionSheetBinding(LinearLayout rootView,
            TextView urlView,
            TextView scanView,
            TextView openView,
            TextView shareView,
            TextView copyView) {
        this.rootView = rootView;
        this.urlView = urlView;
        this.scanView = scanView;
        this.openView = openView;
        this.shareView = shareView;
        this.copyView = copyView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static UrlActionSheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent supplies the root's LayoutParams, but the view is attached only through
        // addView when attachToParent is true, and in that case parent must be non-null.
        View root = inflater.inflate(R.layout.sheet_url_actions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static UrlActionSheetBinding bind(View rootView) {
        int id;
        id = R.id.ua_url;
        TextView urlView = ViewBindings.findChildViewById(rootView, id);
        if (urlView == null) return missing(rootView, id);
        id = R.id.ua_scan;
        TextView scanView = ViewBindings.findChildViewById(rootView, id);
        if (scanView == null) return missing(rootView, id);
        id = R.id.ua_open;
        TextView openView = ViewBindings.findChildViewById(rootView, id);
        if (openView == null) return missing(rootView, id);
        id = R.id.ua_share;
        TextView shareView = ViewBindings.findChildViewById(rootView, id);
        if (shareView == null) return missing(rootView, id);
        id = R.id.ua_copy;
        TextView copyView = ViewBindings.findChildViewById(rootView, id);
        if (copyView == null) return missing(rootView, id);
        // Reached only when all five lookups succeed, because each null result has already thrown
        // in missing.
        return new UrlActionSheetBinding((LinearLayout) rootView, urlView, scanView, openView, shareView, copyView);
    }

    /**
     * Declared to return the binding so bind can return its result, but it always throws a
     * NullPointerException that names the missing id's resource.
     */
    private static UrlActionSheetBinding missing(View rootView, int id) {
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
