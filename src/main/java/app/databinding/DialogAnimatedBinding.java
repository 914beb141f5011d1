/*
 * Holds the animated dialog's views. inflate builds the layout with no parent, looks up the
 * animation view, title, message and single button by id, and passes them to the private
 * constructor. No lookup is checked, so a field is null when the layout lacks its id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.pelsanix.linkprotector.R;

/** View binding of layout dialog_animated (BaseActivity.showAnimatedDialog). */
public final class DialogAnimatedBinding implements ViewBinding {
    private final View rootView;

    public final LottieAnimationView image;

    public final TextView tvTitle;

    public final TextView tvMessage;

    public final Button btnPositive;

    private DialogAnimatedBinding(View rootView, LottieAnimationView image, TextView tvTitle,
                                  TextView tvMessage, Button btnPositive) {
        this.rootView = rootView;
        this.image = image;
        this.tvTitle = tvTitle;
        this.tvMessage = tvMessage;
        this.btnPositive = btnPositive;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static DialogAnimatedBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.dialog_animated, null, false);
        // Each result is cast to the matching parameter type, so a view of another type under one
        // of these ids fails with ClassCastException here.
        return new DialogAnimatedBinding(root,
                ViewBindings.findChildViewById(root, R.id.image),
                ViewBindings.findChildViewById(root, R.id.tv_title),
                ViewBindings.findChildViewById(root, R.id.tv_message),
                ViewBindings.findChildViewById(root, R.id.btn_positive));
    }
}
