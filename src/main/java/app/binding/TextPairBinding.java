package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsanix.linkprotector.R;

public final class TextPairBinding implements ViewBinding {
    // Which of the layouts sharing this class the binding was made for
    public final int layoutVariant;

    public final ConstraintLayout rootView;
    
    public final TextView tvBannerAppRateCount;

    public final TextView tvBannerPro;

    // The two texts under the names the numbered-list rows read (layout text_pair): the number and the step
    public final TextView text1;

    public final TextView text2;

    /**
     * r5Star is stored as tvBannerAppRateCount and proLblMaybeLater as tvBannerPro.
     */
    public TextPairBinding(ConstraintLayout rootView, TextView r5Star, TextView proLblMaybeLater, int layoutVariant) {
        this.layoutVariant = layoutVariant;
        this.rootView = rootView;
        this.tvBannerAppRateCount = r5Star;
        this.tvBannerPro = proLblMaybeLater;
        this.text1 = r5Star;
        this.text2 = proLblMaybeLater;
    }

    /** A text_pair row inflated for a list (TextItemAdapter). */
    public static TextPairBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.text_pair, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** A numbered step row (layout text_pair). */
    public static TextPairBinding bind(View rootView) {
        TextView first = ViewBindings.findChildViewById(rootView, R.id.text1);
        TextView second = ViewBindings.findChildViewById(rootView, R.id.text2);
        if (first == null || second == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources()
                    .getResourceName(first == null ? R.id.text1 : R.id.text2));
        }
        return new TextPairBinding((ConstraintLayout) rootView, first, second, 0);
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
