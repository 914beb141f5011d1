/*
 * Binds the browser picker sheet: inflate builds the layout and hands it to bind, which requires
 * the RecyclerView with id view and wraps it in a binding of variant 0.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsanix.linkprotector.R;

public final class ItemRowBinding implements ViewBinding {
    // Which of the layouts sharing this class the binding was made for
    public final int layoutVariant;

    public final ConstraintLayout rootView;

    public final View imgIndicator;

    // The row's text (variant 1, language row: tv_language); the same view as imgIndicator
    public final View textView;

    // The browser list of BrowserPickerSheet (variant 0, layout browser_picker_sheet); null in other variants
    public final RecyclerView view;

    /**
     * The one view goes into both imgIndicator and textView. The view field is set only when that
     * view is a RecyclerView, so a language row leaves it null.
     */
    public ItemRowBinding(ConstraintLayout rootView, View imgBtn, int layoutVariant) {
        this.layoutVariant = layoutVariant;
        this.rootView = rootView;
        this.imgIndicator = imgBtn;
        this.textView = imgBtn;
        this.view = imgBtn instanceof RecyclerView ? (RecyclerView) imgBtn : null;
    }

    public static ItemRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is added to parent by hand after inflating, so bind receives the same root
        // whether or not it was attached.
        View root = inflater.inflate(R.layout.browser_picker_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemRowBinding bind(View rootView) {
        // If R.id.view is absent, binding stops here with the resource name in the message.
        RecyclerView list = ViewBindings.findChildViewById(rootView, R.id.view);
        if (list == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.view));
        }
        // bind always reports variant 0, whatever layout the root came from, and the cast requires
        // a ConstraintLayout root.
        return new ItemRowBinding((ConstraintLayout) rootView, list, 0);
    }

    @Override
    public final View getRoot() {
        switch (layoutVariant) {
            case 0:
                return rootView;
            case 1:
                return rootView;
            default:
                return rootView;
        }
    }
}
