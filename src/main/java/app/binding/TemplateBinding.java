/*
 * Holds the views of several screens in one binding type, told apart by variant: the blocked-site
 * warning (1), the shortener dialog (5), the language dialog (6), the splash screen (7) and the
 * bulk link detection screen (9), plus variants 2 and 4 fixed by their own constructors. Each
 * constructor fills the five generic slots; variants 1, 5, 6, 7 and 9 also get screen-specific
 * names that alias the same views. inflateBlockedSite, inflateBulkDetect and inflate/bind each
 * build one variant, and requireView supplies a null check whose NullPointerException names the
 * missing id. getRoot casts rootView to the variant's root type.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import com.pelsanix.linkprotector.R;

import com.google.android.ads.nativetemplates.TemplateView;

public final class TemplateBinding implements ViewBinding {
    // Which layout this binding was created for; selects the type of the root view.
    public final int variant;
    /**
     * A ScrollView in variant 1, a ConstraintLayout for the other fixed-variant constructors, and
     * whatever the caller passes to the caller-chosen one; getRoot casts it back.
     */
    public final ViewGroup rootView;
    /**
     * mLvAdvertisements holds an EditText, an ImageView, a button or a TextView depending on
     * variant. ttlLayout and responseImage are Object because their contents range from a
     * TemplateView to a text view or a button.
     */
    public final View mLvAdvertisements;
    public final Object ttlLayout;
    public final Object responseImage;
    public final View waText;
    /**
     * The only generic slot that is a TextView in every variant.
     */
    public final TextView deviceText;

    // Variant 7 (layout activity_splash, SplashActivity); null in the other variants.
    public TextView tvVersion;
    public ImageView ivLogo;
    public TextView tvInit;
    public TextView tvMessage;
    public TextView tvAction;
    public TextView tvErrDesc;

    // Variant 1 (activity_site_blocker_warning, SiteBlockerWarningActivity); null in the other variants.
    public TextView titleView;
    // Language dialog (variant 6, layout template) names, as LanguageFragment reads them.
    public Object button;
    /**
     * Like button above, icon and list are Object even though variant 6 stores a button, an
     * ImageView and a RecyclerView in them, so readers must cast.
     */
    public Object icon;
    public Object list;
    public TextView urlView;
    public ImageView closeButton;
    public AppCompatButton actionButton;
    public TemplateView incNativeAd;

    // Variant 9 (activity_bulk_detect, BulkDetectActivity); null in the other variants.
    public TitleBar titleBar;
    public EditText etDetectionBox;
    public AppCompatButton detectButton;
    public RecyclerView rvLinks;
    public SimpleRowBinding emptyLayout;

    // Variant 5 (fragment_shortener, ShortenerDialogFragment): the shorten button, the alias box
    // (also read as title), the favicon; titleView shows the URL, tvMessage the message. null elsewhere.
    public AppCompatButton btnShorten;
    public EditText etUrlInput;
    public EditText title;
    public ImageView ivIcon;

    /** The top bar of the bulk-detection screen: the back logo and the screen title. */
    public static final class TitleBar {
        public final ImageView logoImage;
        public final TextView titleView;

        public TitleBar(ImageView logoImage, TextView titleView) {
            this.logoImage = logoImage;
            this.titleView = titleView;
        }
    }

    /**
     * Takes a caller-chosen variant; inflateBulkDetect uses it with 9. getRoot casts rootView to
     * NestedScrollView for 0, ScrollView for 1 and ConstraintLayout otherwise, so rootView must
     * match the variant given.
     */
    public TemplateBinding(ViewGroup rootView, TextView mLvAdvertisements, Object ttlLayout, Object responseImage,
            ViewGroup waText, TextView deviceText, int variant) {
        this.variant = variant;
        this.rootView = rootView;
        this.mLvAdvertisements = mLvAdvertisements;
        this.ttlLayout = ttlLayout;
        this.responseImage = responseImage;
        this.waText = waText;
        this.deviceText = deviceText;
    }

    /**
     * Variant 1. Named fields are not set here but copied by inflateBlockedSite after
     * construction, so other callers of this constructor get null names.
     */
    public TemplateBinding(ScrollView rootView, AppCompatButton mLvAdvertisements, TemplateView ttlLayout,
            ImageView responseImage, TextView deviceText, TextView waText) {
        this.variant = 1;
        this.rootView = rootView;
        this.mLvAdvertisements = mLvAdvertisements;
        this.ttlLayout = ttlLayout;
        this.responseImage = responseImage;
        this.deviceText = deviceText;
        this.waText = waText;
    }

    /**
     * Variant 4 fills only the generic slots: two images, then three text views.
     */
    public TemplateBinding(ConstraintLayout rootView, ImageView mLvAdvertisements, ImageView ttlLayout,
            TextView deviceText, TextView responseImage, TextView waText) {
        this.variant = 4;
        this.rootView = rootView;
        this.mLvAdvertisements = mLvAdvertisements;
        this.ttlLayout = ttlLayout;
        this.deviceText = deviceText;
        this.responseImage = responseImage;
        this.waText = waText;
    }

    /**
     * Variant 2 fills only the generic slots, with the first text view in deviceText.
     */
    public TemplateBinding(ConstraintLayout rootView, TextView deviceText, AppCompatImageView mLvAdvertisements,
            TextView ttlLayout, TextView responseImage, TextView waText) {
        this.variant = 2;
        this.rootView = rootView;
        this.deviceText = deviceText;
        this.mLvAdvertisements = mLvAdvertisements;
        this.ttlLayout = ttlLayout;
        this.responseImage = responseImage;
        this.waText = waText;
    }

    public TemplateBinding(ConstraintLayout rootView, AppCompatButton ttlLayout, EditText mLvAdvertisements,
            ImageView responseImage, TextView deviceText, TextView waText) {
        this.variant = 5;
        this.rootView = rootView;
        this.ttlLayout = ttlLayout;
        this.mLvAdvertisements = mLvAdvertisements;
        this.responseImage = responseImage;
        this.deviceText = deviceText;
        this.waText = waText;
        // btnShorten and ivIcon alias one view each, and etUrlInput and title both name the same
        // EditText. titleView and tvMessage alias the two text views.
        this.btnShorten = ttlLayout;
        this.etUrlInput = mLvAdvertisements;
        this.title = mLvAdvertisements;
        this.ivIcon = responseImage;
        this.titleView = deviceText;
        this.tvMessage = waText;
    }

    public TemplateBinding(ConstraintLayout rootView, AppCompatButton mLvAdvertisements, ImageView ttlLayout,
            RecyclerView waText, TextView deviceText, TextView responseImage) {
        this.variant = 6;
        this.rootView = rootView;
        this.mLvAdvertisements = mLvAdvertisements;
        this.ttlLayout = ttlLayout;
        this.waText = waText;
        this.deviceText = deviceText;
        this.responseImage = responseImage;
        // The button, icon and list go both to generic slots and to the language names. titleView
        // comes from the responseImage argument, not from deviceText.
        this.button = mLvAdvertisements;
        this.icon = ttlLayout;
        this.list = waText;
        this.titleView = responseImage;
    }

    /** Variant 7: the splash screen (activity_splash). */
    public TemplateBinding(ConstraintLayout rootView, TextView tvVersion, ImageView ivLogo, TextView tvInit,
            TextView tvMessage, TextView tvAction, TextView tvErrDesc) {
        this.variant = 7;
        this.rootView = rootView;
        // The generic slots take the views in an order different from the parameters, and
        // tvErrDesc has no generic slot.
        this.mLvAdvertisements = ivLogo;
        this.ttlLayout = tvInit;
        this.responseImage = tvMessage;
        this.waText = tvAction;
        this.deviceText = tvVersion;
        this.tvVersion = tvVersion;
        this.ivLogo = ivLogo;
        this.tvInit = tvInit;
        this.tvMessage = tvMessage;
        this.tvAction = tvAction;
        this.tvErrDesc = tvErrDesc;
    }

    /** Variant 1: the blocked-site warning (activity_site_blocker_warning). */
    public static TemplateBinding inflateBlockedSite(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_site_blocker_warning, null, false);
        // Arguments are evaluated left to right, so requireView reports the first missing id in
        // this order and no binding is built.
        TemplateBinding binding = new TemplateBinding((ScrollView) root,
                (AppCompatButton) requireView(root, R.id.btn_go_back),
                (TemplateView) requireView(root, R.id.inc_native_ad),
                (ImageView) requireView(root, R.id.iv_close),
                (TextView) requireView(root, R.id.tv_blocked_on),
                (TextView) requireView(root, R.id.tv_blocked_url));
        // Each cast matches the constructor parameter type the slot was filled from, so these
        // copies cannot throw.
        binding.actionButton = (AppCompatButton) binding.mLvAdvertisements;
        binding.incNativeAd = (TemplateView) binding.ttlLayout;
        binding.closeButton = (ImageView) binding.responseImage;
        binding.titleView = binding.deviceText;
        binding.urlView = (TextView) binding.waText;
        return binding;
    }

    /** Variant 9: the bulk link detection screen (activity_bulk_detect). */
    public static TemplateBinding inflateBulkDetect(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_bulk_detect, null, false);
        // Views are fetched before construction. The title is passed as both mLvAdvertisements and
        // deviceText, the box as ttlLayout, the button as responseImage and the list as waText.
        ImageView logoImage = (ImageView) requireView(root, R.id.iv_bulk_back);
        TextView titleView = (TextView) requireView(root, R.id.tv_bulk_title);
        EditText box = (EditText) requireView(root, R.id.et_detection_box);
        AppCompatButton button = (AppCompatButton) requireView(root, R.id.btn_detect);
        RecyclerView list = (RecyclerView) requireView(root, R.id.rv_links);
        // The root is cast only to ViewGroup here, but getRoot's default branch casts it to
        // ConstraintLayout, so activity_bulk_detect must have a ConstraintLayout root.
        TemplateBinding binding = new TemplateBinding((ViewGroup) root, titleView, box, button, list, titleView, 9);
        binding.titleBar = new TitleBar(logoImage, titleView);
        binding.etDetectionBox = box;
        binding.detectButton = button;
        binding.rvLinks = list;
        // SimpleRowBinding.bind always receives a non-null view, because requireView throws first.
        binding.emptyLayout = SimpleRowBinding.bind(requireView(root, R.id.empty_layout));
        return binding;
    }

    /**
     * Shared lookup for both screen factories; getResourceName gives the full id name for the
     * message.
     */
    private static View requireView(View root, int id) {
        View view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return view;
    }

    public static TemplateBinding inflate(LayoutInflater inflater) {
        // No parent and no attach, so the caller adds getRoot() itself.
        return inflate(inflater, null, false);
    }

    public static TemplateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false and added by hand, so the view still gets layout
        // parameters from parent. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TemplateBinding bind(View rootView) {
        // Unlike the other factories, this does no null checks: a missing id leaves that field
        // null, and a root that is not a ConstraintLayout throws ClassCastException.
        return new TemplateBinding((ConstraintLayout) rootView,
                (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_version),
                (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_logo),
                (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_init),
                (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_message),
                (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_action),
                (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_err_desc));
    }

    @Override
    public final View getRoot() {
        // No fixed-variant constructor sets variant 0, so it comes only from the caller-chosen
        // constructor and needs a NestedScrollView root.
        switch (variant) {
            case 0:
                return (NestedScrollView) rootView;
            case 1:
                return (ScrollView) rootView;
            case 2:
                return (ConstraintLayout) rootView;
            case 3:
                return (ConstraintLayout) rootView;
            case 4:
                return (ConstraintLayout) rootView;
            case 5:
                return (ConstraintLayout) rootView;
            default:
                return (ConstraintLayout) rootView;
        }
    }
}
