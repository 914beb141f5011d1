package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ButtonBarBinding implements ViewBinding {
    // Which of the layouts sharing this class the binding was made for
    public final int layoutVariant;

    public final ConstraintLayout rootView;

    public final AppCompatButton button;

    /**
     * layoutVariant is stored as passed; no range is checked.
     */
    public ButtonBarBinding(ConstraintLayout rootView, AppCompatButton button, int layoutVariant) {
        this.layoutVariant = layoutVariant;
        this.rootView = rootView;
        this.button = button;
    }

    @Override
    public final View getRoot() {
        // Both branches return rootView, so layoutVariant does not change the root.
        switch (layoutVariant) {
            case 0:
                return rootView;
            default:
                return rootView;
        }
    }
}
