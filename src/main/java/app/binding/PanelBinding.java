/*
 * Holds views from several layouts in two generic slots, cbSwipeEnable and ivSwipeDirToOpen, with
 * layoutVariant naming the layout. inflate builds the quick-scan alert (variant 0), bind builds a
 * picker row (variant 4), and the other constructors give variants 1 and 3 or any number the
 * caller passes. getPrimary and getSecondary expose the two slots under neutral names, and getRoot
 * casts rootView to the type of that variant's root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsanix.linkprotector.R;

import com.airbnb.lottie.LottieAnimationView;

public final class PanelBinding implements ViewBinding {
    // Which of the layouts sharing this class the binding was made for
    public final int layoutVariant;

    @NonNull
    public final ViewGroup rootView;

    /**
     * The first slot: a check box in variant 1, a button in variant 3, a container in variant 0
     * and an icon in variant 4.
     */
    @NonNull
    public final View cbSwipeEnable;

    /**
     * The second slot: the Lottie animation in variant 1, an EditText in variant 3, a backdrop in
     * variant 0 and a name text in variant 4.
     */
    @NonNull
    public final View ivSwipeDirToOpen;

    /**
     * The caller's variant chooses getRoot's cast, so it must match rootView's real type: 2 and
     * any value above 6 expect a ScrollView, and 3 expects a CardView.
     */
    public PanelBinding(ViewGroup rootView, View cbSwipeEnable, View ivSwipeDirToOpen, int layoutVariant) {
        this.layoutVariant = layoutVariant;
        this.rootView = rootView;
        this.cbSwipeEnable = cbSwipeEnable;
        this.ivSwipeDirToOpen = ivSwipeDirToOpen;
    }

    public PanelBinding(CardView rootView, AppCompatButton button, EditText editText, RecyclerView recyclerView) {
        // Variant 3 keeps the button and the EditText in the two slots.
        this.layoutVariant = 3;
        this.rootView = rootView;
        this.cbSwipeEnable = button;
        this.ivSwipeDirToOpen = editText;
    }

    // Only the root, the check box and the animation are kept
    public PanelBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull AppCompatButton actionButton,
            @NonNull CheckBox cbSwipeEnable,
            @NonNull ConstraintLayout clFloatingContainer,
            @NonNull ConstraintLayout clLayoutFlBtnSettings,
            @NonNull LottieAnimationView ivSwipeDirToOpen,
            @NonNull ImageView ivWindowAdMain,
            @NonNull ImageView ivWindowBackground,
            @NonNull ImageView ivWindowCross,
            @NonNull ImageView ivWindowSettingsCircle,
            @NonNull ImageView ivWindowTop,
            @NonNull TextView tvSwipeExplainText
    ) {
        this.layoutVariant = 1;
        this.rootView = rootView;
        this.cbSwipeEnable = cbSwipeEnable;
        this.ivSwipeDirToOpen = ivSwipeDirToOpen;
    }

    /** Variant 0: the quick-scan alert screen. */
    @NonNull
    public static PanelBinding inflate(@NonNull LayoutInflater inflater) {
        // The layout is inflated without a parent. primary is checked first, so when both views
        // are absent the message names primary.
        View root = inflater.inflate(R.layout.activity_quick_scan_alert, null, false);
        // The generic lookup casts to ViewGroup at this assignment, so a primary view of another
        // type fails with ClassCastException rather than with the exception below.
        ViewGroup primary = ViewBindings.findChildViewById(root, R.id.primary);
        View secondary = ViewBindings.findChildViewById(root, R.id.secondary);
        if (primary == null || secondary == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    root.getResources().getResourceName(primary == null ? R.id.primary : R.id.secondary)));
        }
        // This goes through the generic constructor with variant 0, which getRoot casts to
        // ConstraintLayout.
        return new PanelBinding((ConstraintLayout) root, primary, secondary, 0);
    }

    /** A browser row of the picker sheet (layout panel): the icon in primary, the name in secondary. */
    @NonNull
    public static PanelBinding bind(@NonNull View root) {
        // These are the same ids as on the quick-scan screen, read here as an ImageView and a
        // TextView.
        ImageView icon = ViewBindings.findChildViewById(root, R.id.primary);
        TextView name = ViewBindings.findChildViewById(root, R.id.secondary);
        if (icon == null || name == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    root.getResources().getResourceName(icon == null ? R.id.primary : R.id.secondary)));
        }
        // getRoot also casts variant 4 to ConstraintLayout.
        return new PanelBinding((ConstraintLayout) root, icon, name, 4);
    }

    /**
     * The first view slot (cbSwipeEnable) under its generic name: in variant 0 the container the
     * quick-scan card is moved into.
     */
    @NonNull
    public View getPrimary() {
        return cbSwipeEnable;
    }

    /** The second view slot (ivSwipeDirToOpen): in variant 0 the backdrop that closes the screen. */
    @NonNull
    public View getSecondary() {
        return ivSwipeDirToOpen;
    }

    @NonNull
    @Override
    public final View getRoot() {
        // Each cast only checks the type; a variant number that does not match the root type
        // passed in at construction throws ClassCastException.
        switch (layoutVariant) {
            case 0:
                return (ConstraintLayout) rootView;
            case 1:
                return (ConstraintLayout) rootView;
            case 2:
                return (ScrollView) rootView;
            case 3:
                return (CardView) rootView;
            case 4:
                return (ConstraintLayout) rootView;
            case 5:
                return (ConstraintLayout) rootView;
            case 6:
                return (ConstraintLayout) rootView;
            default:
                return (ScrollView) rootView;
        }
    }
}
