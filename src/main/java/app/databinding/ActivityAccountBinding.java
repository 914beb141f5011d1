/*
 * Binds the account screen's layout to typed fields. inflate builds the view tree from the layout
 * resource and passes it to bind. bind looks up each required child by id, throws on the first one
 * that is absent, and otherwise builds the binding through the private constructor. The logout
 * view is looked up with the others but is set on the binding after construction, because the
 * constructor does not take it. The nested Content holder wraps the same view that contentTitle
 * holds, and the two getters return the plan text and the history list.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.shimmer.ShimmerFrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsanix.linkprotector.R;

/** View binding of layout activity_account (AccountActivity: plan, expiry and the subscription history). */
public final class ActivityAccountBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final TextView contentTitle;

    public final Content content;

    public final TextView tvPlan;

    public final TextView badgeView;

    public final TextView tvExpiry;

    public final TextView tvExpiryTime;

    public final TextView titleView;

    public final TextView emptyView;

    public final Group group;

    public final ShimmerFrameLayout shimmerLayout;

    public final RecyclerView rcView;

    /** Opens the logout dialog (AccountClickListener). */
    public TextView logoutView;

    /**
     * Takes every looked-up view except the logout view. content is built here from contentTitle,
     * so content.titleView and contentTitle are the same view object.
     */
    private ActivityAccountBinding(ConstraintLayout rootView,
            TextView contentTitle,
            TextView tvPlan,
            TextView badgeView,
            TextView tvExpiry,
            TextView tvExpiryTime,
            TextView titleView,
            TextView emptyView,
            Group group,
            ShimmerFrameLayout shimmerLayout,
            RecyclerView rcView) {
        this.rootView = rootView;
        this.contentTitle = contentTitle;
        this.content = new Content(contentTitle);
        this.tvPlan = tvPlan;
        this.badgeView = badgeView;
        this.tvExpiry = tvExpiry;
        this.tvExpiryTime = tvExpiryTime;
        this.titleView = titleView;
        this.emptyView = emptyView;
        this.group = group;
        this.shimmerLayout = shimmerLayout;
        this.rcView = rcView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout parameters from a container until
     * something adds it to one.
     */
    public static ActivityAccountBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is passed to the inflater only for layout parameters, because attach is false.
     * The root is then added by hand when attachToParent is true. With attachToParent true and a
     * null parent, the addView call throws NullPointerException.
     */
    public static ActivityAccountBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in a fixed order, and the first null stops the bind with an exception, so no
     * binding is ever returned with a missing view. The cast to ConstraintLayout requires the
     * layout's root to be one; any other root fails with ClassCastException.
     */
    public static ActivityAccountBinding bind(View rootView) {
        // id always holds the id of the current lookup, so missing can name whichever lookup
        // failed.
        int id;
        id = R.id.content_title;
        TextView contentTitle = ViewBindings.findChildViewById(rootView, id);
        if (contentTitle == null) return missing(rootView, id);
        id = R.id.tv_plan;
        TextView tvPlan = ViewBindings.findChildViewById(rootView, id);
        if (tvPlan == null) return missing(rootView, id);
        id = R.id.tv_badge;
        TextView badgeView = ViewBindings.findChildViewById(rootView, id);
        if (badgeView == null) return missing(rootView, id);
        id = R.id.tv_expiry;
        TextView tvExpiry = ViewBindings.findChildViewById(rootView, id);
        if (tvExpiry == null) return missing(rootView, id);
        id = R.id.tv_expiry_time;
        TextView tvExpiryTime = ViewBindings.findChildViewById(rootView, id);
        if (tvExpiryTime == null) return missing(rootView, id);
        id = R.id.tv_history_title;
        TextView titleView = ViewBindings.findChildViewById(rootView, id);
        if (titleView == null) return missing(rootView, id);
        id = R.id.tv_empty;
        TextView emptyView = ViewBindings.findChildViewById(rootView, id);
        if (emptyView == null) return missing(rootView, id);
        id = R.id.group;
        Group group = ViewBindings.findChildViewById(rootView, id);
        if (group == null) return missing(rootView, id);
        id = R.id.shimmer_layout;
        ShimmerFrameLayout shimmerLayout = ViewBindings.findChildViewById(rootView, id);
        if (shimmerLayout == null) return missing(rootView, id);
        id = R.id.rc_view;
        RecyclerView rcView = ViewBindings.findChildViewById(rootView, id);
        if (rcView == null) return missing(rootView, id);
        id = R.id.tv_logout;
        TextView logoutView = ViewBindings.findChildViewById(rootView, id);
        if (logoutView == null) return missing(rootView, id);
        ActivityAccountBinding binding = new ActivityAccountBinding((ConstraintLayout) rootView, contentTitle, tvPlan, badgeView, tvExpiry, tvExpiryTime, titleView, emptyView, group, shimmerLayout, rcView);
        // Until this line the new binding's logoutView is null, because the constructor leaves it
        // unset.
        binding.logoutView = logoutView;
        return binding;
    }

    /**
     * Declared to return a binding only so bind can write return missing(...). It always throws,
     * so it never actually returns, and the message carries the resource name of the absent id.
     */
    private static ActivityAccountBinding missing(View rootView, int id) {
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }

    /** The screen's header bar (its title closes the screen). */
    public static final class Content {
        public final TextView titleView;

        Content(TextView titleView) {
            this.titleView = titleView;
        }
    }

    /** The plan line and the list under the names AccountObserver reads. */
    public TextView getPlanView() {
        return tvPlan;
    }

    public RecyclerView getRecyclerView() {
        return rcView;
    }
}
