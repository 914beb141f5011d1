/*
 * Binds the one-button layout: inflate builds the view tree, checks that the button exists and
 * wraps both in a binding whose getRoot returns the same root in every variant.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsanix.linkprotector.R;

public final class ButtonBarBinding implements ViewBinding {
    // Which of the layouts sharing this class the binding was made for
    public final int layoutVariant;

    public final ConstraintLayout rootView;

    public final AppCompatButton button;

    public ButtonBarBinding(ConstraintLayout rootView, AppCompatButton button, int layoutVariant) {
        this.layoutVariant = layoutVariant;
        this.rootView = rootView;
        this.button = button;
    }

    /** The one-button premium sheet (layout button_bar, PremiumPurchaseFragment). */
    public static ButtonBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attachToRoot false and then added by hand, so parent must be
        // non-null when attachToParent is true; the parent still supplies layout params either
        // way.
        View root = inflater.inflate(R.layout.button_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        AppCompatButton button = ViewBindings.findChildViewById(root, R.id.bb_button);
        // If bb_button is absent, binding fails here with its resource name in the message, rather
        // than later on first use.
        if (button == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(R.id.bb_button));
        }
        // The cast requires the layout's top view to be a ConstraintLayout; this factory always
        // sets variant 0.
        return new ButtonBarBinding((ConstraintLayout) root, button, 0);
    }

    @Override
    public final View getRoot() {
        switch (layoutVariant) {
            case 0:
                return rootView;
            default:
                return rootView;
        }
    }
}
