/*
 * Holds the views of four unrelated layouts in one binding class, with layoutVariant recording
 * which one built it. Variant 3 comes from the one-argument inflate of the URL shortener screen,
 * variant 2 from the two-argument inflate of the bottom sheet, and variants 0 and 1 are made by
 * calling their constructors directly. Each constructor fills every final slot, putting a
 * variant's views in whatever slot its type allows and null in the rest, so what a slot holds
 * depends on layoutVariant. The alias fields expose the same view objects under the names each
 * screen's callers read, and getRoot casts rootView back to that variant's root type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdView;
import com.pelsanix.linkprotector.R;

public final class AdScreenBinding implements ViewBinding {
    // Which of the layouts sharing this class the binding was made for
    public final int layoutVariant;

    /**
     * Typed ViewGroup because the root is a NestedScrollView in variants 0 and 1 and a
     * ConstraintLayout in variants 2 and 3; read it through getRoot rather than casting it by
     * hand.
     */
    public final ViewGroup rootView;

    /**
     * Variant 2 keeps the continue button (sl_continue) here, variant 0 the shimmer layout and
     * variant 1 the banner ad view; it is null in variant 3.
     */
    public final View btnAction;

    /**
     * The local row in variant 2, the main RecyclerView in variant 0 and a second RecyclerView in
     * variant 1; null in variant 3.
     */
    public final ViewGroup bottomLayout;

    /**
     * The remote row in variant 2, the clipboard EditText in variant 1 and a plain view in variant
     * 0; null in variant 3.
     */
    public final View appBarLayout;

    /**
     * Set in all four variants: the sheet image in variant 2, the close icon in variant 1 and the
     * shorten button in variant 3. getSubmitButton returns it without checking the variant.
     */
    public final ImageView image;

    /**
     * Typed Object, not View, because variant 1 stores a nested SimpleRowBinding here while
     * variant 2 stores the message TextView, so callers cast it according to layoutVariant. It is
     * null in variant 3.
     */
    public final Object textInstalls;

    /**
     * Also typed Object: an ImageTextBinding in variant 1, the local label TextView in variant 2,
     * null in variant 3.
     */
    public final Object textRate;

    /**
     * Variant 2 passes the remote label (sl_remote_label) into this slot, and variant 1 passes an
     * arrow ImageView.
     */
    public final View textRate4StarImg;

    /**
     * The cancel text in variant 2, a TextView in variant 1 and the ViewPager2 in variant 0.
     */
    public final View textSize;

    // The storage-choice sheet (SiteLoginDialog, StorageChoiceDialog; variant 2) by the names its callers read:
    // the login button, the local and the remote row with their labels, the message and the cancel text.
    // null in the other variants.
    public final View auxView;
    public final View list;
    public final View footer;
    public final TextView extraView;
    // A TextView in the storage sheet (variant 2); other variants keep a nested binding here.
    public final Object bodyText;
    public final TextView labelText;
    public final TextView headerText;
    // The URL shortener screen (activity_url_shortener, variant 3): the link box and the banner.
    // null in the other variants.
    public EditText urlInput;
    public AdView avShrinkenerBanner;

    public AdScreenBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull AppCompatButton btnAction,
            @NonNull ConstraintLayout bottomLayout,
            @NonNull ConstraintLayout appBarLayout,
            @NonNull ImageView image,
            @NonNull TextView textInstalls,
            @NonNull TextView textRate,
            @NonNull TextView textRate5StarImg,
            @NonNull TextView textSize
    ) {
        // Variant 2 stores each view twice, once in the generic slot and once in its alias, so
        // both names point at the same view object.
        this.layoutVariant = 2;
        this.rootView = rootView;
        this.btnAction = btnAction;
        this.bottomLayout = bottomLayout;
        this.appBarLayout = appBarLayout;
        this.image = image;
        this.textInstalls = textInstalls;
        this.textRate = textRate;
        this.textRate4StarImg = textRate5StarImg;
        this.textSize = textSize;
        this.auxView = btnAction;
        this.list = bottomLayout;
        this.footer = appBarLayout;
        this.extraView = textInstalls;
        this.bodyText = textRate;
        this.labelText = textRate5StarImg;
        this.headerText = textSize;
    }

    /**
     * In variant 0 only the generic slots are filled and every alias is null, so code that reads
     * an alias must check layoutVariant first.
     */
    public AdScreenBinding(
            NestedScrollView rootView,
            ImageView image,
            ShimmerFrameLayout shimmerLayout,
            RecyclerView recyclerView,
            View firstView,
            View secondView,
            View thirdView,
            View fourthView,
            ViewPager2 viewPager
    ) {
        this.layoutVariant = 0;
        this.rootView = rootView;
        this.image = image;
        this.btnAction = shimmerLayout;
        this.bottomLayout = recyclerView;
        this.appBarLayout = firstView;
        this.textInstalls = secondView;
        this.textRate = thirdView;
        this.textRate4StarImg = fourthView;
        this.textSize = viewPager;
        this.auxView = null;
        this.list = null;
        this.footer = null;
        this.extraView = null;
        this.bodyText = null;
        this.labelText = null;
        this.headerText = null;
    }

    /**
     * Variant 1 mixes views and nested bindings: bannerHeadImgTxt and headImgTxt go into the
     * Object slots textInstalls and textRate, so reading those slots as views throws
     * ClassCastException.
     */
    public AdScreenBinding(
            NestedScrollView rootView,
            AdView adViewInSV,
            ImageView ivAdClose,
            EditText etClipboard,
            SimpleRowBinding bannerHeadImgTxt,
            ImageTextBinding headImgTxt,
            ImageView arrowRight,
            RecyclerView arrowRight2,
            TextView arrowRightAdLayout2
    ) {
        this.layoutVariant = 1;
        this.rootView = rootView;
        this.btnAction = adViewInSV;
        this.image = ivAdClose;
        this.appBarLayout = etClipboard;
        this.textInstalls = bannerHeadImgTxt;
        this.textRate = headImgTxt;
        this.textRate4StarImg = arrowRight;
        this.bottomLayout = arrowRight2;
        this.textSize = arrowRightAdLayout2;
        this.auxView = null;
        this.list = null;
        this.footer = null;
        this.extraView = null;
        this.bodyText = null;
        this.labelText = null;
        this.headerText = null;
    }

    /**
     * Variant 3, the URL shortener screen: bodyText holds the toolbar binding, extraView the list
     * title, footer the clear button, image the shorten button, headerText the empty-list text.
     */
    public AdScreenBinding(
            ConstraintLayout rootView,
            app.databinding.ShortenerToolbarBinding toolbar,
            TextView extraView,
            EditText urlInput,
            ImageView clearButton,
            ImageView shortenButton,
            RecyclerView list,
            TextView emptyView,
            AdView banner
    ) {
        this.layoutVariant = 3;
        this.rootView = rootView;
        this.btnAction = null;
        this.bottomLayout = null;
        this.appBarLayout = null;
        this.image = shortenButton;
        this.textInstalls = null;
        this.textRate = null;
        this.textRate4StarImg = null;
        this.textSize = null;
        this.auxView = null;
        this.list = list;
        this.footer = clearButton;
        this.extraView = extraView;
        this.bodyText = toolbar;
        this.labelText = null;
        this.headerText = emptyView;
        // urlInput and avShrinkenerBanner are assigned only in this constructor; in the other
        // variants they keep their default null.
        this.urlInput = urlInput;
        this.avShrinkenerBanner = banner;
    }

    /** Inflates the URL shortener screen (variant 3). */
    public static AdScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // The layout is inflated without a parent, so the root has no parent layout params until
        // it is attached. The cast at the end requires the root of activity_url_shortener to be a
        // ConstraintLayout.
        View view = inflater.inflate(R.layout.activity_url_shortener, null, false);
        // All eight ids are checked before anything is built, and the first one that is absent is
        // named in the NullPointerException. Checking shortener_toolbar here keeps
        // ShortenerToolbarBinding.bind from ever receiving null.
        int[] ids = {R.id.shortener_toolbar, R.id.tv_links_title, R.id.et_shortener_url, R.id.iv_clear_url,
                R.id.iv_shorten, R.id.rv_shrunk_links, R.id.tv_no_links, R.id.av_shrinkener_banner};
        for (int id : ids) {
            if (ViewBindings.findChildViewById(view, id) == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
        }
        // After the check, each view is fetched again with findViewById. The toolbar is wrapped in
        // its own binding, which ends up in bodyText.
        return new AdScreenBinding((ConstraintLayout) view,
                app.databinding.ShortenerToolbarBinding.bind(view.findViewById(R.id.shortener_toolbar)),
                view.findViewById(R.id.tv_links_title), view.findViewById(R.id.et_shortener_url),
                view.findViewById(R.id.iv_clear_url), view.findViewById(R.id.iv_shorten),
                view.findViewById(R.id.rv_shrunk_links), view.findViewById(R.id.tv_no_links),
                view.findViewById(R.id.av_shrinkener_banner));
    }

    public static AdScreenBinding inflate(
            @NonNull LayoutInflater inflater,
            ViewGroup parent
    ) {
        // parent is used only to create layout params; attachToRoot is false, so the caller adds
        // the root itself.
        View view = inflater.inflate(R.layout.bottom_sheet_center_ad_layout, parent, false);
        // id always holds the id being looked up. When a lookup finds nothing, control falls out
        // of the nested ifs to the throw with that id. For example, a missing sl_title skips every
        // later lookup and the message reports sl_title.
        int id = R.id.sl_continue;
        AppCompatButton btnAction = ViewBindings.findChildViewById(view, id);
        if (btnAction != null) {
            id = R.id.sl_local_row;
            ConstraintLayout bottomLayout = ViewBindings.findChildViewById(view, id);
            if (bottomLayout != null) {
                id = R.id.sl_remote_row;
                ConstraintLayout appBarLayout = ViewBindings.findChildViewById(view, id);
                if (appBarLayout != null) {
                    id = R.id.sl_cloud_icon;
                    // sl_cloud_icon, sl_title, sl_local_desc and sl_remote_desc only have to
                    // exist; none of them is kept in the binding.
                    if ((ImageView) ViewBindings.findChildViewById(view, id) != null) {
                        id = R.id.sl_image;
                        ImageView image = ViewBindings.findChildViewById(view, id);
                        if (image != null) {
                            id = R.id.sl_message;
                            TextView textInstalls = ViewBindings.findChildViewById(view, id);
                            if (textInstalls != null) {
                                id = R.id.sl_local_label;
                                TextView textRate = ViewBindings.findChildViewById(view, id);
                                if (textRate != null) {
                                    id = R.id.sl_title;
                                    if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                                        id = R.id.sl_remote_label;
                                        TextView textRate4StarImg = ViewBindings.findChildViewById(view, id);
                                        if (textRate4StarImg != null) {
                                            id = R.id.sl_local_desc;
                                            if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                                                id = R.id.sl_remote_desc;
                                                if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                                                    id = R.id.sl_cancel;
                                                    TextView textSize = ViewBindings.findChildViewById(view, id);
                                                    if (textSize != null) {
                                                        // Twelve ids were checked, but only these eight
                                                        // views are passed on, to the variant 2 constructor
                                                        // that also fills the aliases.
                                                        return new AdScreenBinding((ConstraintLayout) view, btnAction,
                                                                bottomLayout, appBarLayout, image, textInstalls,
                                                                textRate, textRate4StarImg, textSize);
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
        // This is reached only when a lookup returned null. getResourceName turns the numeric id
        // into its resource name for the message.
        String missingIdName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }

    /** The view whose click submits the typed link (the Done key of a link box forwards to it). */
    public View getSubmitButton() {
        // Returns image in every variant: the shorten button in variant 3, but the sheet image in
        // variant 2 and the close icon in variant 1.
        return image;
    }

    @NonNull
    @Override
    public final View getRoot() {
        // The casts do not change the object. They succeed because the variant 0 and 1
        // constructors take a NestedScrollView and the variant 2 and 3 constructors take a
        // ConstraintLayout. Any other layoutVariant value falls to the ConstraintLayout cast.
        switch (layoutVariant) {
            case 0:
                return (NestedScrollView) rootView;
            case 1:
                return (NestedScrollView) rootView;
            default:
                return (ConstraintLayout) rootView;
        }
    }
}
