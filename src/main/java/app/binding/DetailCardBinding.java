/*
 * Binds three layouts through one class, with layoutVariant marking which: inflate builds the OTP
 * form (variant 0), bind wraps a subscription-history row (variant 1), and a CardView constructor
 * gives variant 2. The eight final slots hold each variant's views in whatever position their type
 * fits. The non-final alias fields expose the same objects under the names the OTP form and the
 * history row read, and are null where a variant does not set them. getRoot returns the card
 * itself in variant 2 and rootView otherwise.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import com.pelsanix.linkprotector.R;

import com.pelsanix.linkprotector.utils.uicomponents.VerticalTextView;

public final class DetailCardBinding implements ViewBinding {
    // Which of the layouts sharing this class the binding was made for
    public final int layoutVariant;

    /**
     * In variant 2 this is the ConstraintLayout inside the card, not the root; getRoot returns
     * cardView for that variant.
     */
    public final ConstraintLayout rootView;

    /**
     * Typed View so it can hold the CardView root (variant 2), the price text (variant 1) or the
     * verify button (variant 0).
     */
    public final View cardView;

    /**
     * The letters LinearLayout in variant 2, the payment status in variant 1 and the first OTP
     * field in variant 0.
     */
    public final View linearLayout1;
    
    public final TextView tvBody;
    
    public final TextView tvEnglish;
    
    public final TextView tvHindi;
    
    public final TextView tvPunjabi;

    /**
     * In variant 1 this slot holds the row's root itself.
     */
    public final View verticalTextView;

    // Variant 0 (layout fragment_otp, OTPFragment) under the names its callers read; null otherwise.
    public EditText etOtp1, etOtp2, etOtp3, etOtp4;
    public EditText field3, field4, verticalText;
    // A TextView slot: the OTP form keeps its first digit field here, the subscription row (variant 1) its date range.
    public TextView linkField;
    public AppCompatButton actionButton;
    /** The "code sent to ..." line; a tap goes back to the e-mail form. */
    public TextView titleView, titleText;
    /** The resend control. */
    public TextView subtitleView, tvResendOtp;
    // Variant 1 (layout detail_card, a subscription-history row): the plan, order id, price, payment state and status.
    public TextView orderIdText, priceText, paymentStatusText, subtitleText;

    public DetailCardBinding(
            @NonNull CardView rootView,
            ConstraintLayout constraintLayout,
            LinearLayout shuffleLetters,
            TextView tvBody,
            TextView tvEnglish,
            TextView tvHindi,
            TextView tvPunjabi,
            VerticalTextView verticalTextView
    ) {
        // rootView receives the inner ConstraintLayout while the CardView goes to cardView, which
        // the default branch of getRoot returns.
        this.layoutVariant = 2;
        this.rootView = constraintLayout;
        this.cardView = rootView;
        this.verticalTextView = verticalTextView;
        this.linearLayout1 = shuffleLetters;
        this.tvBody = tvBody;
        this.tvEnglish = tvEnglish;
        this.tvHindi = tvHindi;
        this.tvPunjabi = tvPunjabi;
    }

    public DetailCardBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView tvBody,
            @NonNull TextView tvEnglish,
            @NonNull TextView cardView,
            @NonNull TextView linearLayout1,
            @NonNull TextView tvHindi,
            @NonNull TextView tvPunjabi,
            @NonNull View verticalTextView
    ) {
        this.layoutVariant = 1;
        this.rootView = rootView;
        this.tvBody = tvBody;
        this.tvEnglish = tvEnglish;
        this.cardView = cardView;
        this.linearLayout1 = linearLayout1;
        this.tvHindi = tvHindi;
        this.tvPunjabi = tvPunjabi;
        this.verticalTextView = verticalTextView;
        this.titleText = tvBody;
        this.orderIdText = tvEnglish;
        this.priceText = cardView;
        this.paymentStatusText = linearLayout1;
        this.subtitleText = tvHindi;
        this.linkField = tvPunjabi;
    }

    /** A subscription-history row (layout detail_card, variant 1). */
    public static DetailCardBinding bind(View root) {
        // Six ids in display order. The first one not found is named in the exception; for
        // example, a row without dc_price fails after dc_title and dc_order_id were found.
        int[] ids = {R.id.dc_title, R.id.dc_order_id, R.id.dc_price, R.id.dc_payment_status, R.id.dc_state, R.id.dc_dates};
        TextView[] views = new TextView[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(root, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(ids[i]));
            }
        }
        // The order matches the variant 1 constructor (title, order id, price, payment status,
        // state, dates), and the root is passed again as verticalTextView.
        return new DetailCardBinding((ConstraintLayout) root, views[0], views[1], views[2], views[3], views[4], views[5], root);
    }

    public DetailCardBinding(
            @NonNull ConstraintLayout rootView, @NonNull AppCompatButton btn,
            @NonNull EditText l1,
            @NonNull EditText l2,
            @NonNull EditText l3,
            @NonNull EditText l4,
            @NonNull TextView l5,
            @NonNull TextView l6
    ) {
        this.layoutVariant = 0;
        this.rootView = rootView;
        this.cardView = btn;
        this.linearLayout1 = l1;
        this.tvHindi = l2;
        this.tvPunjabi = l3;
        this.verticalTextView = l4;
        this.tvBody = l5;
        this.tvEnglish = l6;
        // Every argument lands in as many as three fields. For example, et_otp_2 can be reached as
        // tvHindi, etOtp2 and field3, and et_otp_1 as linearLayout1, etOtp1 and linkField.
        this.actionButton = btn;
        this.etOtp1 = l1;
        this.linkField = l1;
        this.etOtp2 = this.field3 = l2;
        this.etOtp3 = this.field4 = l3;
        this.etOtp4 = this.verticalText = l4;
        this.titleView = this.titleText = l5;
        this.subtitleView = this.tvResendOtp = l6;
    }

    /** Inflates fragment_otp (variant 0). */
    public static DetailCardBinding inflate(LayoutInflater inflater) {
        // Unlike bind, nothing is checked here: an id absent from fragment_otp leaves its fields
        // null despite the @NonNull parameters, which are not enforced at runtime.
        View root = inflater.inflate(R.layout.fragment_otp, null, false);
        return new DetailCardBinding((ConstraintLayout) root,
                (AppCompatButton) ViewBindings.findChildViewById(root, R.id.btn_verify_otp),
                (EditText) ViewBindings.findChildViewById(root, R.id.et_otp_1),
                (EditText) ViewBindings.findChildViewById(root, R.id.et_otp_2),
                (EditText) ViewBindings.findChildViewById(root, R.id.et_otp_3),
                (EditText) ViewBindings.findChildViewById(root, R.id.et_otp_4),
                (TextView) ViewBindings.findChildViewById(root, R.id.tv_otp_sent_to),
                (TextView) ViewBindings.findChildViewById(root, R.id.tv_resend_otp));
    }

    @NonNull
    @Override
    public final View getRoot() {
        // Variants 0 and 1 return the ConstraintLayout; variant 2 and any other value return
        // cardView cast to CardView.
        switch (layoutVariant) {
            case 0:
                return rootView;
            case 1:
                return rootView;
            default:
                return (CardView) cardView;
        }
    }
}
