/*
 * Holds the views of four different layouts in one binding type, told apart by variant: 0, 1 (the
 * secure-browsing screen), 2 (the quick-scan card) and 3 (the favorite details sheet). Each
 * constructor fixes the variant and stores its views in the shared generic slots. The variant 1 to
 * 3 constructors also store the same views again under screen-specific names, which stay null in
 * every other variant. inflate builds variant 2 from quick_scan_card and inflateSecureBrowsing
 * builds variant 1, and getRoot casts rootView back to the root type of the chosen variant. A
 * caller must read only the fields that belong to the variant it built.
 */
package app.binding;

import com.pelsanix.linkprotector.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.material.chip.Chip;

public final class AdCardBinding implements ViewBinding {
    // Which layout this binding was created for; selects the type of the root view.
    public final int variant;
    /**
     * Typed as ViewGroup because the root is a NestedScrollView in variants 0 and 1 and a
     * ConstraintLayout in variants 2 and 3; getRoot restores the narrower type.
     */
    public final ViewGroup rootView;
    /**
     * An AdView in variants 2 and 3, a CardView in variant 1 and a Group in variant 0, so code
     * reading it must cast according to variant.
     */
    public final View adView;
    /**
     * mediaView and the other Object-typed slots hold unrelated types across variants, such as a
     * Chip, an AppCompatButton, a plain View or a CardAnimationBinding. They are Object so one
     * field can carry each, and any use needs a cast that matches variant.
     */
    public final Object mediaView;
    public final Object iconContainer;
    /**
     * An ImageView, a CardView or a RecyclerView depending on variant.
     */
    public final View starContainer;
    public final Object footerView;
    /**
     * An ImageView in variant 3, a RecyclerView in variant 1 and a TextView in variants 0 and 2.
     */
    public final View topUpView;
    /**
     * The three TextView slots keep the same type in all four variants, but which view each one
     * holds depends on the layout.
     */
    public final TextView advertiserView;
    public final TextView bodyView;
    public final TextView headlineView;
    public final Object priceView;
    public final Object storeView;

    /**
     * Variant 2 is the quick-scan card; these name its views as QuickScanOverlay reads them (null in
     * the other variants).
     */
    public AdView avQuickScan;
    /**
     * chipClose and actionChip are both set to the same Chip, so a click listener set through one
     * replaces a listener set through the other.
     */
    public Chip chipClose;
    public Chip actionChip;
    public CardView cardContainer;
    public CardView cardView;
    public TextView actionButton;
    /**
     * closeButton and blockButton name the same TextView, because the variant 2 constructor
     * assigns bodyView to both.
     */
    public TextView closeButton;
    public TextView blockButton;
    public TextView countdownText;
    public TextView dismissButton;
    public TextView tvDomain;
    public TextView tvInfo;
    public TextView tvTitle;

    /**
     * Variant 3 is the favorite details sheet (layout ad_card); these name its views as
     * FavoritesFragment and FavoriteDetailsLoader read them (null in the other variants). favicon
     * and adContainer are set by the fragment, which looks them up itself.
     */
    public AppCompatButton btnDownload;
    public ImageView btnLaunch;
    public ImageView btnShare;
    public ImageView btnSwitcher;
    public ImageView btnVisit;
    public TextView title;
    public TextView link;
    public TextView name;
    public ImageView favicon;
    public View adContainer;

    /**
     * Builds variant 3. Each argument goes into its generic slot, and all but adView, bodyView and
     * storeView also go under a favorite-sheet name, so both fields refer to one view. The
     * parameter names follow the generic slots, not the views' roles; for example, mediaView is
     * the download button.
     */
    public AdCardBinding(ConstraintLayout rootView, AdView adView, AppCompatButton mediaView, ImageView iconContainer,
            ImageView starContainer, ImageView footerView, ImageView topUpView, TextView advertiserView,
            TextView bodyView, TextView headlineView, TextView priceView, TextView storeView) {
        this.variant = 3;
        this.rootView = rootView;
        this.adView = adView;
        this.mediaView = mediaView;
        this.iconContainer = iconContainer;
        this.starContainer = starContainer;
        this.footerView = footerView;
        this.topUpView = topUpView;
        this.advertiserView = advertiserView;
        this.bodyView = bodyView;
        this.headlineView = headlineView;
        this.priceView = priceView;
        this.storeView = storeView;
        this.btnDownload = mediaView;
        this.btnLaunch = iconContainer;
        this.btnShare = starContainer;
        this.btnSwitcher = footerView;
        this.btnVisit = topUpView;
        this.link = advertiserView;
        this.name = headlineView;
        // title comes from the priceView argument and name from the headlineView argument; the
        // names follow argument position, so swapping arguments at a call site swaps which text
        // view each name shows.
        this.title = priceView;
    }

    /**
     * Builds variant 2 from the views inflate found, in the order inflate passes them. Each
     * generic slot receives one view and a quick-scan name aliases it; for example, the
     * qs_countdown TextView arrives as headlineView and becomes countdownText.
     */
    public AdCardBinding(ConstraintLayout rootView, AdView adView, Chip mediaView, CardView iconContainer,
            CardView starContainer, TextView advertiserView, TextView bodyView, TextView headlineView,
            TextView priceView, TextView storeView, TextView topUpView, TextView footerView) {
        this.variant = 2;
        this.rootView = rootView;
        this.adView = adView;
        this.mediaView = mediaView;
        this.iconContainer = iconContainer;
        this.starContainer = starContainer;
        this.advertiserView = advertiserView;
        this.bodyView = bodyView;
        this.headlineView = headlineView;
        this.priceView = priceView;
        this.storeView = storeView;
        this.topUpView = topUpView;
        this.footerView = footerView;
        this.avQuickScan = adView;
        this.chipClose = mediaView;
        this.actionChip = mediaView;
        this.cardContainer = iconContainer;
        this.cardView = starContainer;
        this.actionButton = advertiserView;
        this.closeButton = bodyView;
        this.blockButton = bodyView;
        this.countdownText = headlineView;
        this.dismissButton = priceView;
        this.tvDomain = storeView;
        this.tvInfo = topUpView;
        this.tvTitle = footerView;
    }

    /**
     * Builds variant 1 from the pieces inflateSecureBrowsing gathers. The three feature cards, the
     * login row and the header arrive as already-built child bindings rather than views, which is
     * why their generic slots are Object. The one CardView fills both scanCard and card.
     */
    public AdCardBinding(NestedScrollView rootView, CardView adView, CardAnimationBinding mediaView,
            CardAnimationBinding footerView, CardAnimationBinding priceView, ButtonRowBinding storeView,
            ImageTextBinding iconContainer, RecyclerView starContainer, RecyclerView topUpView,
            TextView advertiserView, TextView bodyView, TextView headlineView) {
        this.variant = 1;
        this.rootView = rootView;
        this.adView = adView;
        this.mediaView = mediaView;
        this.footerView = footerView;
        this.priceView = priceView;
        this.storeView = storeView;
        this.iconContainer = iconContainer;
        this.starContainer = starContainer;
        this.topUpView = topUpView;
        this.advertiserView = advertiserView;
        this.bodyView = bodyView;
        this.headlineView = headlineView;
        this.scanCard = adView;
        this.card = adView;
        this.urlScanCard = mediaView;
        this.quickScanCard = footerView;
        this.adBlockCard = priceView;
        this.siteLogin = storeView;
        this.headerFeature = iconContainer;
        this.setupRequirementsRc = starContainer;
        this.featureCardsRc = topUpView;
        this.accessibilityStatusTitle = advertiserView;
        this.accessibilityStatusDesc = bodyView;
        this.setupTitle = headlineView;
    }

    // Variant 1 is the secure-browsing screen; these name its parts as SecureBrowsingActivity reads
    // them (null in the other variants).
    public CardView scanCard;
    public CardView card;
    public CardAnimationBinding urlScanCard;
    public CardAnimationBinding quickScanCard;
    public CardAnimationBinding adBlockCard;
    public ButtonRowBinding siteLogin;
    public ImageTextBinding headerFeature;
    public RecyclerView setupRequirementsRc;
    public RecyclerView featureCardsRc;
    public TextView accessibilityStatusTitle;
    public TextView accessibilityStatusDesc;
    public TextView setupTitle;

    /** Inflates the secure-browsing screen (activity_secure_browsing, variant 1). */
    public static AdCardBinding inflateSecureBrowsing(LayoutInflater inflater) {
        // Inflated with no parent, so the caller attaches getRoot() itself; the layout root must
        // be a NestedScrollView or the cast below throws ClassCastException.
        View root = inflater.inflate(com.pelsanix.linkprotector.R.layout.activity_secure_browsing, null, false);
        // Looked up first because its button and text are read from this row rather than from
        // root. These lookups use findViewById without null checks: a missing plain view leaves
        // its field null, and a missing inc_site_login row throws NullPointerException at the
        // row's findViewById call.
        View siteLoginRow = root.findViewById(com.pelsanix.linkprotector.R.id.inc_site_login);
        return new AdCardBinding((NestedScrollView) root,
                (CardView) root.findViewById(com.pelsanix.linkprotector.R.id.cv_scan_card),
                CardAnimationBinding.bind(root.findViewById(com.pelsanix.linkprotector.R.id.inc_url_scan_card)),
                CardAnimationBinding.bind(root.findViewById(com.pelsanix.linkprotector.R.id.inc_quick_scan_card)),
                CardAnimationBinding.bind(root.findViewById(com.pelsanix.linkprotector.R.id.inc_adult_filter_card)),
                new ButtonRowBinding((ConstraintLayout) siteLoginRow,
                        (AppCompatButton) siteLoginRow.findViewById(com.pelsanix.linkprotector.R.id.btn_site_login),
                        (TextView) siteLoginRow.findViewById(com.pelsanix.linkprotector.R.id.tv_site_login), 1),
                ImageTextBinding.bind(root.findViewById(R.id.inc_header)),
                (RecyclerView) root.findViewById(com.pelsanix.linkprotector.R.id.rv_setup_requirements),
                (RecyclerView) root.findViewById(com.pelsanix.linkprotector.R.id.rv_feature_cards),
                (TextView) root.findViewById(com.pelsanix.linkprotector.R.id.tv_accessibility_status_title),
                (TextView) root.findViewById(com.pelsanix.linkprotector.R.id.tv_accessibility_status_desc),
                (TextView) root.findViewById(com.pelsanix.linkprotector.R.id.tv_setup_title));
    }

    /**
     * Builds variant 0 and fills only the generic slots; every screen-named field stays null, so
     * this variant can be read only through adView, mediaView and the other slots, cast to the
     * types passed here.
     */
    public AdCardBinding(NestedScrollView rootView, Group adView, View mediaView, ImageTextBinding iconContainer,
            RecyclerView starContainer, ShimmerFrameLayout footerView, TextView advertiserView, TextView bodyView,
            TextView headlineView, TextView priceView, TextView storeView, TextView topUpView) {
        this.variant = 0;
        this.rootView = rootView;
        this.adView = adView;
        this.mediaView = mediaView;
        this.iconContainer = iconContainer;
        this.starContainer = starContainer;
        this.footerView = footerView;
        this.advertiserView = advertiserView;
        this.bodyView = bodyView;
        this.headlineView = headlineView;
        this.priceView = priceView;
        this.storeView = storeView;
        this.topUpView = topUpView;
    }

    /**
     * Inflates quick_scan_card and builds variant 2, checking every required view before any
     * binding object exists.
     */
    public static AdCardBinding inflate(LayoutInflater inflater) {
        // With a null parent the root's own layout attributes are not applied until the caller
        // adds the view to a container.
        View root = inflater.inflate(R.layout.quick_scan_card, null, false);
        // i always holds the id being looked up, so when a lookup returns null the exception at
        // the end names that view. For example, if qs_chip_close is absent, i was set to it just
        // before its lookup, the chain exits and the message names qs_chip_close.
        int i = R.id.qs_ad_view;
        AdView findChildViewById = (AdView) ViewBindings.findChildViewById(root, R.id.qs_ad_view);
        if (findChildViewById != null) {
            i = R.id.qs_badge_card;
            // qs_badge_card, and further down qs_logo, qs_label and qs_animation, are only checked
            // for presence; their views are not kept in the binding.
            if ((CardView) ViewBindings.findChildViewById(root, R.id.qs_badge_card) != null) {
                i = R.id.qs_chip_close;
                Chip findChildViewById2 = (Chip) ViewBindings.findChildViewById(root, R.id.qs_chip_close);
                if (findChildViewById2 != null) {
                    i = R.id.qs_card_container;
                    CardView findChildViewById3 = (CardView) ViewBindings.findChildViewById(root, R.id.qs_card_container);
                    if (findChildViewById3 != null) {
                        i = R.id.qs_card_view;
                        CardView findChildViewById4 = (CardView) ViewBindings.findChildViewById(root, R.id.qs_card_view);
                        if (findChildViewById4 != null) {
                            i = R.id.qs_logo;
                            if ((ImageView) ViewBindings.findChildViewById(root, R.id.qs_logo) != null) {
                                i = R.id.qs_label;
                                if ((TextView) ViewBindings.findChildViewById(root, R.id.qs_label) != null) {
                                    i = R.id.qs_animation;
                                    if ((LottieAnimationView) ViewBindings.findChildViewById(root, R.id.qs_animation) != null) {
                                        i = R.id.qs_action_button;
                                        TextView findChildViewById5 = (TextView) ViewBindings.findChildViewById(root, R.id.qs_action_button);
                                        if (findChildViewById5 != null) {
                                            i = R.id.qs_close_button;
                                            TextView findChildViewById6 = (TextView) ViewBindings.findChildViewById(root, R.id.qs_close_button);
                                            if (findChildViewById6 != null) {
                                                i = R.id.qs_countdown;
                                                TextView findChildViewById7 = (TextView) ViewBindings.findChildViewById(root, R.id.qs_countdown);
                                                if (findChildViewById7 != null) {
                                                    i = R.id.qs_dismiss_button;
                                                    TextView findChildViewById8 = (TextView) ViewBindings.findChildViewById(root, R.id.qs_dismiss_button);
                                                    if (findChildViewById8 != null) {
                                                        i = R.id.qs_domain;
                                                        TextView findChildViewById9 = (TextView) ViewBindings.findChildViewById(root, R.id.qs_domain);
                                                        if (findChildViewById9 != null) {
                                                            i = R.id.qs_info;
                                                            TextView findChildViewById10 = (TextView) ViewBindings.findChildViewById(root, R.id.qs_info);
                                                            if (findChildViewById10 != null) {
                                                                i = R.id.qs_title;
                                                                TextView findChildViewById11 = (TextView) ViewBindings.findChildViewById(root, R.id.qs_title);
                                                                if (findChildViewById11 != null) {
                                                                    // Reached only when all fifteen lookups succeed. The
                                                                    // eleven kept views go to the variant 2 constructor,
                                                                    // whose parameter order decides which quick-scan
                                                                    // name each view gets.
                                                                    return new AdCardBinding((ConstraintLayout) root, findChildViewById, findChildViewById2, findChildViewById3, findChildViewById4, findChildViewById5, findChildViewById6, findChildViewById7, findChildViewById8, findChildViewById9, findChildViewById10, findChildViewById11);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any failed lookup falls out of every enclosing if to here; getResourceName turns the id
        // in i into its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(i)));
    }

    @Override
    public final ViewGroup getRoot() {
        // The casts cannot fail for objects built here, since each constructor's rootView
        // parameter already has the type its variant casts to; the return type narrows
        // ViewBinding's View to ViewGroup.
        switch (variant) {
            case 0:
                return (NestedScrollView) rootView;
            case 1:
                return (NestedScrollView) rootView;
            case 2:
                return (ConstraintLayout) rootView;
            default:
                return (ConstraintLayout) rootView;
        }
    }
}
