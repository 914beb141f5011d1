/*
 * Binds the e-mail entry form. inflate finds the send button and the e-mail field, and the single
 * constructor copies those two views into every alias so that each caller can read them under its
 * own names.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import com.pelsanix.linkprotector.R;

public final class InputFormBinding implements ViewBinding {
    // Which of the layouts sharing this class the binding was made for
    public final int layoutVariant;

    public final ConstraintLayout rootView;

    public final AppCompatButton btUploadClipVoice;

    public final EditText etDoneTapText;

    // Layout fragment_auth_get_email (AuthGetEmailFragment): the e-mail field and its submit button.
    public final EditText etEmail;
    public final EditText input;
    public final AppCompatButton actionButton;
    // The site manager's add-site sheet (SiteManagerFragment): the site field and its block button.
    public final EditText editText;
    public final AppCompatButton btnBlockUrl;
    public final AppCompatButton button;

    /**
     * Every field holds one of two objects: etEmail, input, editText and etDoneTapText are the
     * same EditText, and actionButton, btnBlockUrl, button and btUploadClipVoice are the same
     * button.
     */
    public InputFormBinding(ConstraintLayout rootView, AppCompatButton btUpload, EditText etTapOrUpload, int layoutVariant) {
        this.layoutVariant = layoutVariant;
        this.rootView = rootView;
        this.btUploadClipVoice = btUpload;
        this.etDoneTapText = etTapOrUpload;
        this.etEmail = etTapOrUpload;
        this.input = etTapOrUpload;
        this.actionButton = btUpload;
        this.editText = etTapOrUpload;
        this.btnBlockUrl = btUpload;
        this.button = btUpload;
    }

    /** Inflates fragment_auth_get_email (variant 0). */
    public static InputFormBinding inflate(LayoutInflater inflater) {
        // The layout is inflated with no parent and nothing is checked, so a missing btn_send_otp
        // or et_email leaves all of its aliases null.
        View root = inflater.inflate(R.layout.fragment_auth_get_email, null, false);
        return new InputFormBinding((ConstraintLayout) root,
                (AppCompatButton) ViewBindings.findChildViewById(root, R.id.btn_send_otp),
                (EditText) ViewBindings.findChildViewById(root, R.id.et_email), 0);
    }

    @Override
    public final View getRoot() {
        // Every variant returns the same rootView.
        switch (layoutVariant) {
            case 0:
                return rootView;
            default:
                return rootView;
        }
    }
}
