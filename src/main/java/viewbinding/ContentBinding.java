/*
 * Binds the auth screen's layout to typed fields. bind finds the close image, the Google login
 * button and the privacy-policy text under a root ConstraintLayout. Both inflate overloads end in
 * bind, so a binding is only built from a view tree that is already inflated.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsanix.linkprotector.R;

/** View binding of layout activity_auth (AuthActivity). */
public final class ContentBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    /** The close control. */
    public final ImageView imageView;

    public final Button googleLoginButton;

    public final TextView tvPrivacyPolicy;

    private ContentBinding(ConstraintLayout rootView, ImageView imageView, Button googleLoginButton,
                           TextView tvPrivacyPolicy) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.googleLoginButton = googleLoginButton;
        this.tvPrivacyPolicy = tvPrivacyPolicy;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ContentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false and then adds the root to parent itself, so the result
     * always wraps the layout's own root rather than parent.
     */
    public static ContentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_auth, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The cast throws ClassCastException unless rootView is a ConstraintLayout; each child is
     * looked up by its id below rootView.
     */
    public static ContentBinding bind(View rootView) {
        return new ContentBinding((ConstraintLayout) rootView,
                (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_close),
                (Button) ViewBindings.findChildViewById(rootView, R.id.btn_google_login),
                (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_privacy_policy));
    }
}
