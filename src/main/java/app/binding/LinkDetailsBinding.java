/*
 * Holds the views of a link-details screen, handed in already found through the public
 * constructor; there is no inflate or bind, so nothing checks the arguments and a null one is
 * stored as given. Two extra fields are aliases set from constructor arguments rather than
 * separate views.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout fragment_link_details (LinkDetailsFragment, which looks the views up).
 * The switch and the share icon are also read as switchActive and shareContainer.
 */
public final class LinkDetailsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    public final AppCompatButton btnClose;
    public final AppCompatButton btnOpen;
    public final ImageView ivIcon;
    public final ImageView ivShare;
    public final ProgressBar pbShareLoader;
    public final Switch statusSwitch;
    public final TextView tvCreatedOn;
    public final TextView tvDestination;
    public final TextView tvLastClickValue;
    public final TextView tvShortenedPath;
    public final TextView tvShortenedLink;
    public final TextView tvLinkTotalClicksValue;
    /**
     * Same object as statusSwitch, so a listener or checked state set through either name acts on
     * one view.
     */
    public final Switch switchActive;
    /**
     * The share icon seen through the wider View type; visibility changes through it also change
     * ivShare.
     */
    public final View shareContainer;

    /**
     * Takes thirteen arguments; switchActive and shareContainer are filled from statusSwitch and
     * ivShare, not passed.
     */
    public LinkDetailsBinding(@NonNull ConstraintLayout rootView, AppCompatButton btnClose,
            AppCompatButton btnOpen, ImageView ivIcon, ImageView ivShare, ProgressBar pbShareLoader,
            Switch statusSwitch, TextView tvCreatedOn, TextView tvDestination, TextView tvLastClickValue,
            TextView tvShortenedPath, TextView tvShortenedLink, TextView tvLinkTotalClicksValue) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnOpen = btnOpen;
        this.ivIcon = ivIcon;
        this.ivShare = ivShare;
        this.pbShareLoader = pbShareLoader;
        this.statusSwitch = statusSwitch;
        this.tvCreatedOn = tvCreatedOn;
        this.tvDestination = tvDestination;
        this.tvLastClickValue = tvLastClickValue;
        this.tvShortenedPath = tvShortenedPath;
        this.tvShortenedLink = tvShortenedLink;
        this.tvLinkTotalClicksValue = tvLinkTotalClicksValue;
        this.switchActive = statusSwitch;
        this.shareContainer = ivShare;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
