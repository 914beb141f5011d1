/*
 * Binds the views of layout activity_premium_purchase to typed fields. inflate inflates the layout
 * without attaching it, adds the root to the parent only when asked, and hands the root to bind.
 * bind looks up seven child views by id in a fixed order, then builds the binding, or throws at
 * the first id it can't find. getRoot returns the top ConstraintLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.facebook.shimmer.ShimmerFrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsanix.linkprotector.R;

/** View binding of layout activity_premium_purchase (PremiumPurchaseActivity: feature pager with its three page indicators, the loading shimmer and the pack list). */
public final class ActivityPremiumPurchaseBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ImageView appClose;

    public final ViewPager2 vpFeature;

    /**
     * footer, headerText and bodyText hold the views with ids pp_indicator_1, pp_indicator_2 and
     * pp_indicator_3, in that order, as bind looks them up.
     */
    public final View footer;

    public final View headerText;

    public final View bodyText;

    public final ShimmerFrameLayout shimmerLayout;

    public final RecyclerView list;

    private ActivityPremiumPurchaseBinding(ConstraintLayout rootView,
            ImageView appClose,
            ViewPager2 vpFeature,
            View footer,
            View headerText,
            View bodyText,
            ShimmerFrameLayout shimmerLayout,
            RecyclerView list) {
        this.rootView = rootView;
        this.appClose = appClose;
        this.vpFeature = vpFeature;
        this.footer = footer;
        this.headerText = headerText;
        this.bodyText = bodyText;
        this.shimmerLayout = shimmerLayout;
        this.list = list;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityPremiumPurchaseBinding inflate(LayoutInflater inflater) {
        // With a null parent the root gets no layout params from a parent and is never attached.
        return inflate(inflater, null, false);
    }

    public static ActivityPremiumPurchaseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false here still lets a non-null parent supply the root's layout params; the
        // root is then added by hand before binding.
        View root = inflater.inflate(R.layout.activity_premium_purchase, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityPremiumPurchaseBinding bind(View rootView) {
        // id always holds the id last tried, so a failed lookup can report which view is absent.
        int id;
        id = R.id.pp_close;
        ImageView appClose = ViewBindings.findChildViewById(rootView, id);
        if (appClose == null) return missing(rootView, id);
        id = R.id.pp_feature_pager;
        ViewPager2 vpFeature = ViewBindings.findChildViewById(rootView, id);
        if (vpFeature == null) return missing(rootView, id);
        id = R.id.pp_indicator_1;
        View footer = ViewBindings.findChildViewById(rootView, id);
        if (footer == null) return missing(rootView, id);
        id = R.id.pp_indicator_2;
        View headerText = ViewBindings.findChildViewById(rootView, id);
        if (headerText == null) return missing(rootView, id);
        id = R.id.pp_indicator_3;
        View bodyText = ViewBindings.findChildViewById(rootView, id);
        if (bodyText == null) return missing(rootView, id);
        id = R.id.pp_shimmer;
        ShimmerFrameLayout shimmerLayout = ViewBindings.findChildViewById(rootView, id);
        if (shimmerLayout == null) return missing(rootView, id);
        id = R.id.pp_packs;
        RecyclerView list = ViewBindings.findChildViewById(rootView, id);
        if (list == null) return missing(rootView, id);
        // This cast succeeds only when the layout's root is a ConstraintLayout; any other root
        // throws ClassCastException.
        return new ActivityPremiumPurchaseBinding((ConstraintLayout) rootView, appClose, vpFeature, footer, headerText, bodyText, shimmerLayout, list);
    }

    private static ActivityPremiumPurchaseBinding missing(View rootView, int id) {
        // Always throws, so it never returns; its return type just lets bind write return
        // missing(...) in one line.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
