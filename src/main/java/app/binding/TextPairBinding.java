package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class TextPairBinding implements ViewBinding {
    // Which of the layouts sharing this class the binding was made for
    public final int layoutVariant;

    public final ConstraintLayout rootView;
    
    public final TextView tvBannerAppRateCount;

    public final TextView tvBannerPro;

    /**
     * r5Star is stored as tvBannerAppRateCount and proLblMaybeLater as tvBannerPro.
     */
    public TextPairBinding(ConstraintLayout rootView, TextView r5Star, TextView proLblMaybeLater, int layoutVariant) {
        this.layoutVariant = layoutVariant;
        this.rootView = rootView;
        this.tvBannerAppRateCount = r5Star;
        this.tvBannerPro = proLblMaybeLater;
    }

    @Override
    public final View getRoot() {
        // Every branch returns rootView, whatever layoutVariant holds.
        switch (layoutVariant) {
            case 0:
                return rootView;
            default:
                return rootView;
        }
    }
}
