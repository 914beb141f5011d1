package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.ads.nativetemplates.TemplateView;

/**
 * Six view slots shared by several layouts. The class in each slot varies by variant, so callers
 * must cast fields according to variant.
 */
public final class TemplateBinding implements ViewBinding {
    // Which layout this binding was created for; selects the type of the root view.
    public final int variant;
    public final ViewGroup rootView;
    public final View mLvAdvertisements;
    public final Object ttlLayout;
    public final Object responseImage;
    public final View waText;
    public final TextView deviceText;

    /**
     * General constructor. variant must match the class of rootView as getRoot casts it: 0 needs a
     * NestedScrollView, 1 a ScrollView, and any other value a ConstraintLayout. Variants 0 and 3
     * can only come from here.
     */
    public TemplateBinding(ViewGroup rootView, TextView mLvAdvertisements, Object ttlLayout, Object responseImage,
            ViewGroup waText, TextView deviceText, int variant) {
        this.variant = variant;
        this.rootView = rootView;
        this.mLvAdvertisements = mLvAdvertisements;
        this.ttlLayout = ttlLayout;
        this.responseImage = responseImage;
        this.waText = waText;
        this.deviceText = deviceText;
    }

    /**
     * Variant 1. The root is a ScrollView, and ttlLayout holds the native ad TemplateView.
     */
    public TemplateBinding(ScrollView rootView, AppCompatButton mLvAdvertisements, TemplateView ttlLayout,
            ImageView responseImage, TextView deviceText, TextView waText) {
        this.variant = 1;
        this.rootView = rootView;
        this.mLvAdvertisements = mLvAdvertisements;
        this.ttlLayout = ttlLayout;
        this.responseImage = responseImage;
        this.deviceText = deviceText;
        this.waText = waText;
    }

    public TemplateBinding(ConstraintLayout rootView, ImageView mLvAdvertisements, ImageView ttlLayout,
            TextView deviceText, TextView responseImage, TextView waText) {
        this.variant = 4;
        this.rootView = rootView;
        this.mLvAdvertisements = mLvAdvertisements;
        this.ttlLayout = ttlLayout;
        this.deviceText = deviceText;
        this.responseImage = responseImage;
        this.waText = waText;
    }

    /**
     * deviceText comes first here, unlike in the other constructors. The TextView arguments are
     * matched only by position.
     */
    public TemplateBinding(ConstraintLayout rootView, TextView deviceText, AppCompatImageView mLvAdvertisements,
            TextView ttlLayout, TextView responseImage, TextView waText) {
        this.variant = 2;
        this.rootView = rootView;
        this.deviceText = deviceText;
        this.mLvAdvertisements = mLvAdvertisements;
        this.ttlLayout = ttlLayout;
        this.responseImage = responseImage;
        this.waText = waText;
    }

    public TemplateBinding(ConstraintLayout rootView, AppCompatButton ttlLayout, EditText mLvAdvertisements,
            ImageView responseImage, TextView deviceText, TextView waText) {
        this.variant = 5;
        this.rootView = rootView;
        this.ttlLayout = ttlLayout;
        this.mLvAdvertisements = mLvAdvertisements;
        this.responseImage = responseImage;
        this.deviceText = deviceText;
        this.waText = waText;
    }

    public TemplateBinding(ConstraintLayout rootView, AppCompatButton mLvAdvertisements, ImageView ttlLayout,
            RecyclerView waText, TextView deviceText, TextView responseImage) {
        this.variant = 6;
        this.rootView = rootView;
        this.mLvAdvertisements = mLvAdvertisements;
        this.ttlLayout = ttlLayout;
        this.waText = waText;
        this.deviceText = deviceText;
        this.responseImage = responseImage;
    }

    @Override
    public final View getRoot() {
        // If variant and the real root class disagree, the ClassCastException appears here and not
        // at construction.
        switch (variant) {
            case 0:
                return (NestedScrollView) rootView;
            case 1:
                return (ScrollView) rootView;
            case 2:
                return (ConstraintLayout) rootView;
            case 3:
                return (ConstraintLayout) rootView;
            case 4:
                return (ConstraintLayout) rootView;
            case 5:
                return (ConstraintLayout) rootView;
            default:
                return (ConstraintLayout) rootView;
        }
    }
}
