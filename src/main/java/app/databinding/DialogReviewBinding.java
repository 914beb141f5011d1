/*
 * Unlike the other bindings here, this one does its lookups in the constructor itself, and inflate
 * only builds the layout without a parent and passes the root in. It holds the feedback text, an
 * inner layout, an animation view, five star images and a submit button. Each lookup is unchecked,
 * so a field is null when its id is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.pelsanix.linkprotector.R;

/** View binding of layout dialog_review (BaseActivity.createReviewDialog). */
public final class DialogReviewBinding implements ViewBinding {
    private final View rootView;

    public final TextView tvFeedback;

    public final View innerLayout;

    public final LottieAnimationView lottieAnimation;

    public final ImageView star1;

    public final ImageView star2;

    public final ImageView star3;

    public final ImageView star4;

    public final ImageView star5;

    public final Button btnSubmit;

    /**
     * The lookups search the root passed in, so all ten fields come from the single tree that
     * inflate just built.
     */
    private DialogReviewBinding(View rootView) {
        this.rootView = rootView;
        this.tvFeedback = ViewBindings.findChildViewById(rootView, R.id.tv_feedback);
        this.innerLayout = ViewBindings.findChildViewById(rootView, R.id.inner_layout);
        this.lottieAnimation = ViewBindings.findChildViewById(rootView, R.id.lottie_animation);
        this.star1 = ViewBindings.findChildViewById(rootView, R.id.star1);
        this.star2 = ViewBindings.findChildViewById(rootView, R.id.star2);
        this.star3 = ViewBindings.findChildViewById(rootView, R.id.star3);
        this.star4 = ViewBindings.findChildViewById(rootView, R.id.star4);
        this.star5 = ViewBindings.findChildViewById(rootView, R.id.star5);
        this.btnSubmit = ViewBindings.findChildViewById(rootView, R.id.btn_submit);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static DialogReviewBinding inflate(LayoutInflater inflater) {
        // The private constructor is called only here, so every instance wraps a freshly inflated
        // tree.
        return new DialogReviewBinding(inflater.inflate(R.layout.dialog_review, null, false));
    }
}
