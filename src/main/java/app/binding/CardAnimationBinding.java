/*
 * Binds several unrelated layouts through one class, with layoutVariant recording the source. bind
 * wraps a CardView feature card (variant 1), one inflate builds the logout dialog (variant 3), the
 * other builds the onboarding pager (variant 4), and a fourth constructor takes its variant from
 * the caller. The four final slots hold different views per variant. Each non-final alias is set
 * only by the constructor of its own variant and stays null otherwise, and getRoot casts rootView
 * back to the variant's root type.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import android.view.LayoutInflater;

import com.airbnb.lottie.LottieAnimationView;
import com.pelsanix.linkprotector.R;

public final class CardAnimationBinding implements ViewBinding {
    // Which of the layouts sharing this class the binding was made for
    public final int layoutVariant;

    /**
     * Typed ViewGroup because the root is a CardView in variant 1 and a ConstraintLayout
     * otherwise.
     */
    public final ViewGroup rootView;

    /**
     * Typed View rather than ImageView so that variant 3 can keep the sign-out TextView here; it
     * is null in variant 4.
     */
    public final View image;

    /**
     * The card's Lottie view in variant 1 and a button in the other variants.
     */
    public final View animation;

    public final TextView title;
    
    public final View subtitle;

    // Variant 4 (layout activity_onboard_new_user_config): the permission pages; null otherwise.
    public ViewPager2 vpPermissions;

    // Variant 3 (layout dialog_logout, LogoutDialogFragment): the two choices; null otherwise.
    public TextView tvSignout;
    public TextView tvCancelLogout;

    public CardAnimationBinding(CardView rootView, ImageView image, LottieAnimationView animation, TextView title, TextView subtitle) {
        // Variant 1 fills both the generic slots and the aliases declared below, so the card, icon
        // and animation can be read under either name.
        this.layoutVariant = 1;
        this.rootView = rootView;
        this.image = image;
        this.animation = animation;
        this.title = title;
        this.subtitle = subtitle;
        this.iconAnimationVector = image;
        this.animationLoader = animation;
        this.card = rootView;
    }

    // Variant 1 (a feature card of the secure-browsing screen): its icon, animation and the card.
    public ImageView iconAnimationVector;
    public LottieAnimationView animationLoader;
    public CardView card;

    /**
     * The caller supplies layoutVariant, and every alias is left null. Since the root is a
     * ConstraintLayout, callers must not pass 1, which getRoot casts to CardView.
     */
    public CardAnimationBinding(ConstraintLayout rootView, AppCompatButton button, ImageView image, TextView title, View subtitle, int layoutVariant) {
        this.layoutVariant = layoutVariant;
        this.rootView = rootView;
        this.animation = button;
        this.image = image;
        this.title = title;
        this.subtitle = subtitle;
    }

    public CardAnimationBinding(ConstraintLayout rootView, AppCompatButton button, TextView title, TextView message, TextView subtitle) {
        this.layoutVariant = 3;
        this.rootView = rootView;
        this.animation = button;
        this.title = title;
        this.image = message;
        this.subtitle = subtitle;
        this.tvSignout = message;
        this.tvCancelLogout = subtitle;
    }

    /** Inflates dialog_logout (variant 3): confirm button, close title and the two choices. */
    public static CardAnimationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_logout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // All four ids must exist before construction, and the first one that is absent is named
        // in the exception; the views are then fetched again for the constructor.
        int[] ids = {R.id.lo_confirm, R.id.lo_title, R.id.lo_sign_out, R.id.lo_cancel};
        for (int id : ids) {
            if (ViewBindings.findChildViewById(root, id) == null) {
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
            }
        }
        // The arguments follow constructor order: lo_confirm becomes animation, lo_title becomes
        // title, lo_sign_out becomes image and tvSignout, and lo_cancel becomes subtitle and
        // tvCancelLogout.
        return new CardAnimationBinding((ConstraintLayout) root,
                (AppCompatButton) ViewBindings.findChildViewById(root, R.id.lo_confirm),
                (TextView) ViewBindings.findChildViewById(root, R.id.lo_title),
                (TextView) ViewBindings.findChildViewById(root, R.id.lo_sign_out),
                (TextView) ViewBindings.findChildViewById(root, R.id.lo_cancel));
    }

    /**
     * Variant 4: the onboarding pager; animation holds the next button and title the permission
     * status text.
     */
    public CardAnimationBinding(ConstraintLayout rootView, ViewPager2 vpPermissions, AppCompatButton button, TextView title) {
        this.layoutVariant = 4;
        this.rootView = rootView;
        this.vpPermissions = vpPermissions;
        this.animation = button;
        this.title = title;
        this.image = null;
        this.subtitle = null;
    }

    /** Inflates activity_onboard_new_user_config (variant 4). */
    public static CardAnimationBinding inflate(LayoutInflater inflater) {
        // Nothing is checked here: an absent id leaves its slot null, and the root is inflated
        // without a parent.
        View root = inflater.inflate(R.layout.activity_onboard_new_user_config, null, false);
        return new CardAnimationBinding((ConstraintLayout) root,
                (ViewPager2) ViewBindings.findChildViewById(root, R.id.vp_permissions),
                (AppCompatButton) ViewBindings.findChildViewById(root, R.id.btn_next),
                (TextView) ViewBindings.findChildViewById(root, R.id.tv_permission_status));
    }

    @Override
    public final View getRoot() {
        // Only variant 1 yields a CardView; every other value, including 3 and 4, which reach
        // default, is cast to ConstraintLayout.
        switch (layoutVariant) {
            case 0:
                return (ConstraintLayout) rootView;
            case 1:
                return (CardView) rootView;
            case 2:
                return (ConstraintLayout) rootView;
            default:
                return (ConstraintLayout) rootView;
        }
    }

    public static CardAnimationBinding bind(View view) {
        int id;
        missingId: {
            // The root is cast before any lookup, so a view that is not a CardView fails with
            // ClassCastException instead of the missing-id message.
            CardView cardView = (CardView) view;
            // id follows the current lookup. Any null falls through to the break, and the throw
            // below names that id; for example, it reports tv_header when the first two views were
            // found.
            id = R.id.head_image_image_text;
            ImageView imgHead = ViewBindings.findChildViewById(view, id);
            if (imgHead != null) {
                id = R.id.lottie_animation;
                LottieAnimationView lottieView = ViewBindings.findChildViewById(view, id);
                if (lottieView != null) {
                    id = R.id.tv_header;
                    TextView headerText = ViewBindings.findChildViewById(view, id);
                    if (headerText != null) {
                        id = R.id.tv_msg;
                        TextView messageText = ViewBindings.findChildViewById(view, id);
                        if (messageText != null) {
                            return new CardAnimationBinding(
                                    cardView,
                                    imgHead,
                                    lottieView,
                                    headerText,
                                    messageText
                            );
                        }
                    }
                }
            }
            break missingId;
        }
        String missingIdName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}
