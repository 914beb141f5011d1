/*
 * Connects the subscription_detail layout to typed view references. inflate builds the view tree
 * and hands its root to bind, which looks up nine TextViews by id and throws at the first one it
 * cannot find. The resulting object keeps the root ConstraintLayout and those views as final
 * fields, so callers read them directly instead of searching the tree again.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsanix.linkprotector.R;

/** View binding of layout subscription_detail (SubscriptionDetailFragment: one subscription). */
public final class SubscriptionDetailBinding implements ViewBinding {
    /**
     * bind casts the given root to ConstraintLayout, so a layout whose root is another view type
     * fails there with a ClassCastException.
     */
    private final ConstraintLayout rootView;

    public final TextView titleView;

    public final TextView iconView;

    public final TextView orderIdView;

    public final TextView purchaseDateView;

    public final TextView expiryDateView;

    public final TextView priceView;

    public final TextView actionView;

    /**
     * bind fills this field from id sd_copy_order_id, and iconView from sd_status.
     */
    public final TextView cancelView;

    public final TextView manageView;

    private SubscriptionDetailBinding(ConstraintLayout rootView,
            TextView titleView,
            TextView iconView,
            TextView orderIdView,
            TextView purchaseDateView,
            TextView expiryDateView,
            TextView priceView,
            TextView actionView,
            TextView cancelView,
            TextView manageView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.iconView = iconView;
        this.orderIdView = orderIdView;
        this.purchaseDateView = purchaseDateView;
        this.expiryDateView = expiryDateView;
        this.priceView = priceView;
        this.actionView = actionView;
        this.cancelView = cancelView;
        this.manageView = manageView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static SubscriptionDetailBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes get no LayoutParams, and the view is
        // left unattached for the caller to place.
        return inflate(inflater, null, false);
    }

    public static SubscriptionDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false lets the parent create the root's
        // LayoutParams while attaching only in the step below. When attachToParent is true, parent
        // must be non-null, or addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.subscription_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SubscriptionDetailBinding bind(View rootView) {
        // One id variable is reused through the lookups so that missing can name the first id not
        // found; a layout without sd_price fails at that check even if the later views exist.
        int id;
        id = R.id.sd_title;
        TextView titleView = ViewBindings.findChildViewById(rootView, id);
        if (titleView == null) return missing(rootView, id);
        id = R.id.sd_status;
        TextView iconView = ViewBindings.findChildViewById(rootView, id);
        if (iconView == null) return missing(rootView, id);
        id = R.id.sd_order_id;
        TextView orderIdView = ViewBindings.findChildViewById(rootView, id);
        if (orderIdView == null) return missing(rootView, id);
        id = R.id.sd_purchase_date;
        TextView purchaseDateView = ViewBindings.findChildViewById(rootView, id);
        if (purchaseDateView == null) return missing(rootView, id);
        id = R.id.sd_expiry_date;
        TextView expiryDateView = ViewBindings.findChildViewById(rootView, id);
        if (expiryDateView == null) return missing(rootView, id);
        id = R.id.sd_price;
        TextView priceView = ViewBindings.findChildViewById(rootView, id);
        if (priceView == null) return missing(rootView, id);
        id = R.id.sd_action;
        TextView actionView = ViewBindings.findChildViewById(rootView, id);
        if (actionView == null) return missing(rootView, id);
        id = R.id.sd_copy_order_id;
        TextView cancelView = ViewBindings.findChildViewById(rootView, id);
        if (cancelView == null) return missing(rootView, id);
        id = R.id.sd_manage;
        TextView manageView = ViewBindings.findChildViewById(rootView, id);
        if (manageView == null) return missing(rootView, id);
        return new SubscriptionDetailBinding((ConstraintLayout) rootView, titleView, iconView, orderIdView, purchaseDateView, expiryDateView, priceView, actionView, cancelView, manageView);
    }

    /**
     * Declared to return the binding only so bind can write return missing(...); it always throws,
     * with a message built from getResourceName of the absent id.
     */
    private static SubscriptionDetailBinding missing(View rootView, int id) {
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
