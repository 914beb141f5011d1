package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ImagePairBinding implements ViewBinding {
    // Which of the layouts sharing this class the binding was made for
    public final int layoutVariant;

    public final ConstraintLayout rootView;
    
    public final ImageView ivDocSwitch;

    public final ImageView ivStartIQ;

    /**
     * btnViewBarPopUpMenu is stored as ivDocSwitch and btnIQ as ivStartIQ; layoutVariant is not
     * checked.
     */
    public ImagePairBinding(ConstraintLayout rootView, ImageView btnViewBarPopUpMenu, ImageView btnIQ, int layoutVariant) {
        this.layoutVariant = layoutVariant;
        this.rootView = rootView;
        this.ivDocSwitch = btnViewBarPopUpMenu;
        this.ivStartIQ = btnIQ;
    }

    @Override
    public final View getRoot() {
        // Both branches return rootView regardless of layoutVariant.
        switch (layoutVariant) {
            case 0:
                return rootView;
            default:
                return rootView;
        }
    }
}
