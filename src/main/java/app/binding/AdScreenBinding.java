package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdView;
import com.pelsanix.linkprotector.R;

/**
 * One class serves three layouts, and each constructor maps different views onto the same fields,
 * so a field's real type depends on layoutVariant.
 */
public final class AdScreenBinding implements ViewBinding {
    // Which of the layouts sharing this class the binding was made for
    public final int layoutVariant;

    public final ViewGroup rootView;

    public final View btnAction;

    public final ViewGroup bottomLayout;

    public final View appBarLayout;

    public final ImageView image;

    /**
     * Typed as Object because variant 1 stores nested bindings here, which are not views.
     */
    public final Object textInstalls;

    public final Object textRate;

    public final View textRate4StarImg;

    public final View textSize;

    public AdScreenBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull AppCompatButton btnAction,
            @NonNull ConstraintLayout bottomLayout,
            @NonNull ConstraintLayout appBarLayout,
            @NonNull ImageView image,
            @NonNull TextView textInstalls,
            @NonNull TextView textRate,
            @NonNull TextView textRate5StarImg,
            @NonNull TextView textSize
    ) {
        this.layoutVariant = 2;
        this.rootView = rootView;
        this.btnAction = btnAction;
        this.bottomLayout = bottomLayout;
        this.appBarLayout = appBarLayout;
        this.image = image;
        this.textInstalls = textInstalls;
        this.textRate = textRate;
        // The fifth-star TextView is what gets stored in textRate4StarImg.
        this.textRate4StarImg = textRate5StarImg;
        this.textSize = textSize;
    }

    /**
     * Variant 0 reuses fields by position: btnAction holds the shimmer layout, bottomLayout the
     * RecyclerView and textSize the ViewPager2.
     */
    public AdScreenBinding(
            NestedScrollView rootView,
            ImageView image,
            ShimmerFrameLayout shimmerLayout,
            RecyclerView recyclerView,
            View firstView,
            View secondView,
            View thirdView,
            View fourthView,
            ViewPager2 viewPager
    ) {
        this.layoutVariant = 0;
        this.rootView = rootView;
        this.image = image;
        this.btnAction = shimmerLayout;
        this.bottomLayout = recyclerView;
        this.appBarLayout = firstView;
        this.textInstalls = secondView;
        this.textRate = thirdView;
        this.textRate4StarImg = fourthView;
        this.textSize = viewPager;
    }

    /**
     * Variant 1 stores a SimpleRowBinding in textInstalls and an ImageTextBinding in textRate, and
     * a RecyclerView in bottomLayout.
     */
    public AdScreenBinding(
            NestedScrollView rootView,
            AdView adViewInSV,
            ImageView ivAdClose,
            EditText etClipboard,
            SimpleRowBinding bannerHeadImgTxt,
            ImageTextBinding headImgTxt,
            ImageView arrowRight,
            RecyclerView arrowRight2,
            TextView arrowRightAdLayout2
    ) {
        this.layoutVariant = 1;
        this.rootView = rootView;
        this.btnAction = adViewInSV;
        this.image = ivAdClose;
        this.appBarLayout = etClipboard;
        this.textInstalls = bannerHeadImgTxt;
        this.textRate = headImgTxt;
        this.textRate4StarImg = arrowRight;
        this.bottomLayout = arrowRight2;
        this.textSize = arrowRightAdLayout2;
    }

    /**
     * Inflates without attaching to parent and always yields variant 2; any required child that is
     * absent makes it throw NullPointerException naming that view.
     */
    public static AdScreenBinding inflate(
            @NonNull LayoutInflater inflater,
            ViewGroup parent
    ) {
        View view = inflater.inflate(R.layout.bottom_sheet_center_ad_layout, parent, false);
        // id is updated before every lookup so the message after the chain names the view that
        // failed.
        int id = 2131361925;
        AppCompatButton btnAction = ViewBindings.findChildViewById(view, id);
        if (btnAction != null) {
            id = 2131361982;
            ConstraintLayout bottomLayout = ViewBindings.findChildViewById(view, id);
            if (bottomLayout != null) {
                id = 2131361987;
                ConstraintLayout appBarLayout = ViewBindings.findChildViewById(view, id);
                if (appBarLayout != null) {
                    id = 2131362196;
                    // Some views are only checked for presence and then dropped; taking one out of
                    // the layout still makes inflate throw.
                    if ((ImageView) ViewBindings.findChildViewById(view, id) != null) {
                        id = 2131362253;
                        ImageView image = ViewBindings.findChildViewById(view, id);
                        if (image != null) {
                            id = 2131362683;
                            TextView textInstalls = ViewBindings.findChildViewById(view, id);
                            if (textInstalls != null) {
                                id = 2131362738;
                                TextView textRate = ViewBindings.findChildViewById(view, id);
                                if (textRate != null) {
                                    id = 2131362739;
                                    if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                                        id = 2131362740;
                                        TextView textRate4StarImg = ViewBindings.findChildViewById(view, id);
                                        if (textRate4StarImg != null) {
                                            id = 2131362741;
                                            if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                                                id = 2131362742;
                                                if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                                                    id = 2131362812;
                                                    TextView textSize = ViewBindings.findChildViewById(view, id);
                                                    if (textSize != null) {
                                                        // The root is cast to ConstraintLayout; any other
                                                        // root class throws ClassCastException.
                                                        return new AdScreenBinding((ConstraintLayout) view, btnAction,
                                                                bottomLayout, appBarLayout, image, textInstalls,
                                                                textRate, textRate4StarImg, textSize);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName throws Resources.NotFoundException if id has no resource entry, which
        // replaces the intended message.
        String missingIdName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }

    @NonNull
    @Override
    public final View getRoot() {
        // Variants 0 and 1 expect a NestedScrollView root, every other value a ConstraintLayout; a
        // mismatched layoutVariant throws ClassCastException.
        switch (layoutVariant) {
            case 0:
                return (NestedScrollView) rootView;
            case 1:
                return (NestedScrollView) rootView;
            default:
                return (ConstraintLayout) rootView;
        }
    }
}
