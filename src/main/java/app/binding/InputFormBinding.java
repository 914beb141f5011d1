package app.binding;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class InputFormBinding implements ViewBinding {
    // Which of the layouts sharing this class the binding was made for
    public final int layoutVariant;

    public final ConstraintLayout rootView;

    public final AppCompatButton btUploadClipVoice;

    public final EditText etDoneTapText;

    /**
     * layoutVariant is stored unchecked; the parameter names differ from the fields they fill.
     */
    public InputFormBinding(ConstraintLayout rootView, AppCompatButton btUpload, EditText etTapOrUpload, int layoutVariant) {
        this.layoutVariant = layoutVariant;
        this.rootView = rootView;
        this.btUploadClipVoice = btUpload;
        this.etDoneTapText = etTapOrUpload;
    }

    @Override
    public final View getRoot() {
        // Both branches return the same ConstraintLayout, so layoutVariant has no effect on
        // getRoot.
        switch (layoutVariant) {
            case 0:
                return rootView;
            default:
                return rootView;
        }
    }
}
