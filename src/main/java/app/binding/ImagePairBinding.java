package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
        this.image1 = btnViewBarPopUpMenu;
        this.image2 = btnIQ;
        this.ivColor = btnViewBarPopUpMenu;
        this.ivSelected = btnIQ;
    }

    // The same row as a tag colour swatch (ColorAdapter): the colour and its "selected" mark.
    public final ImageView ivColor;
    public final ImageView ivSelected;

    // A protected-browser row (layout item_app_pair, AppListAdapter): the app icon and the
    // "protected" marker.
    public final ImageView image1;
    public final ImageView image2;

    public static ImagePairBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.pelsanix.linkprotector.R.layout.item_app_pair, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ImagePairBinding((ConstraintLayout) root,
                (ImageView) root.findViewById(com.pelsanix.linkprotector.R.id.iv_app_icon),
                (ImageView) root.findViewById(com.pelsanix.linkprotector.R.id.iv_app_protected), 0);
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
