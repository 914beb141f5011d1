/*
 * Holds the loading dialog's root and its cancel view. inflate builds the layout without a parent
 * and looks the cancel view up by id without a check, so btnCancel is null if the layout has no
 * such id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsanix.linkprotector.R;

/** View binding of layout dialog_loading (the full-screen loading dialog of BaseActivity). */
public final class DialogLoadingBinding implements ViewBinding {
    private final View rootView;

    public final TextView btnCancel;

    private DialogLoadingBinding(View rootView, TextView btnCancel) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static DialogLoadingBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.dialog_loading, null, false);
        // btnCancel is typed TextView, so the view with that id must be a TextView or a subclass,
        // or this call fails with ClassCastException.
        return new DialogLoadingBinding(root, ViewBindings.findChildViewById(root, R.id.btn_cancel));
    }
}
