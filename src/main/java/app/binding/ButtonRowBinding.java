package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsanix.linkprotector.R;

public final class ButtonRowBinding implements ViewBinding {
    // Which of the layouts sharing this class the binding was made for
    public final int layoutVariant;

    public final ConstraintLayout rootView;
    
    public final AppCompatButton viewBgView;
    
    public final TextView viewBottomBg;

    /**
     * Parameter names are shifted: viewBg goes into viewBgView, and viewBgView into viewBottomBg.
     */
    public ButtonRowBinding(ConstraintLayout rootView, AppCompatButton viewBg, TextView viewBgView, int layoutVariant) {
        this.layoutVariant = layoutVariant;
        this.rootView = rootView;
        this.viewBgView = viewBg;
        this.viewBottomBg = viewBgView;
        this.loginButton = viewBg;
    }

    // The secure-browsing site-login row (variant 1): its sign-in button.
    public AppCompatButton loginButton;

    /**
     * Variant 0: the overlay-permission sheet (sheet_overlay_permission, ScanResultFragment): the
     * allow button in viewBgView and the "not now" text in viewBottomBg.
     */
    public static ButtonRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.sheet_overlay_permission, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        AppCompatButton button = ViewBindings.findChildViewById(root, R.id.btn_allow_overlay);
        TextView text = ViewBindings.findChildViewById(root, R.id.tv_overlay_not_now);
        if (button == null || text == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources()
                    .getResourceName(button == null ? R.id.btn_allow_overlay : R.id.tv_overlay_not_now)));
        }
        return new ButtonRowBinding((ConstraintLayout) root, button, text, 0);
    }

    /** The button slot under the name the overlay-permission sheet reads. */
    public AppCompatButton getActionButton() {
        return viewBgView;
    }

    /** The text slot under the name the overlay-permission sheet reads. */
    public TextView getActionText() {
        return viewBottomBg;
    }

    @Override
    public final View getRoot() {
        // Every branch returns rootView, so layoutVariant has no effect on getRoot.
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
