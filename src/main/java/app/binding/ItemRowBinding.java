package app.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemRowBinding implements ViewBinding {
    // Which of the layouts sharing this class the binding was made for
    public final int layoutVariant;

    public final ConstraintLayout rootView;

    public final View imgIndicator;

    /**
     * imgBtn is stored as imgIndicator; layoutVariant is kept without a range check.
     */
    public ItemRowBinding(ConstraintLayout rootView, View imgBtn, int layoutVariant) {
        this.layoutVariant = layoutVariant;
        this.rootView = rootView;
        this.imgIndicator = imgBtn;
    }

    @Override
    public final View getRoot() {
        // All three branches return rootView, so getRoot is the same for every layoutVariant.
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
