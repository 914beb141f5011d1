package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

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
