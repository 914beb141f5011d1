/*
 * Holds the alert dialog's views. inflate builds the layout with no parent, looks up the image,
 * title, message and both buttons by id, and passes them straight to the private constructor. No
 * lookup is checked, so a field is null when the layout lacks its id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsanix.linkprotector.R;

/** View binding of layout dialog_alert (BaseActivity.showAlertDialog). */
public final class DialogAlertBinding implements ViewBinding {
    private final View rootView;

    public final ImageView image;

    public final TextView tvTitle;

    public final TextView tvMessage;

    public final Button btnPositive;

    public final Button btnNegative;

    private DialogAlertBinding(View rootView, ImageView image, TextView tvTitle, TextView tvMessage,
                               Button btnPositive, Button btnNegative) {
        this.rootView = rootView;
        this.image = image;
        this.tvTitle = tvTitle;
        this.tvMessage = tvMessage;
        this.btnPositive = btnPositive;
        this.btnNegative = btnNegative;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static DialogAlertBinding inflate(LayoutInflater inflater) {
        // A null parent means the root gets no layout parameters from a container at inflation
        // time.
        View root = inflater.inflate(R.layout.dialog_alert, null, false);
        return new DialogAlertBinding(root,
                ViewBindings.findChildViewById(root, R.id.image),
                ViewBindings.findChildViewById(root, R.id.tv_title),
                ViewBindings.findChildViewById(root, R.id.tv_message),
                ViewBindings.findChildViewById(root, R.id.btn_positive),
                ViewBindings.findChildViewById(root, R.id.btn_negative));
    }
}
