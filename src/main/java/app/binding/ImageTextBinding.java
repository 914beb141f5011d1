/*
 * Gives one binding type to many small layouts, told apart by variant 0 to 9: header rows, list
 * rows, onboarding pages and cards. Their views go into four generic View slots (contentView,
 * layout, subtitleView and titleView) whose roles change with variant. Some variants also set
 * named fields such as imageView or favicon. The static methods look views up by id, throw a
 * NullPointerException naming a missing one, and pick a constructor. getRoot returns contentView
 * for variants 0 and 6 and layout for every other variant.
 */
package app.binding;

import com.pelsanix.linkprotector.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

public final class ImageTextBinding implements ViewBinding {
    // Which layout this binding was created for; selects the type of the root view.
    public final int variant;
    /**
     * The four slots are typed View because each variant puts different widget types in them; cast
     * to the type the building constructor used.
     */
    public final View contentView;
    public final View layout;
    public final View subtitleView;
    public final View titleView;
    // Variant 9 (layout image_text, LottieTitleDescPagerFragment): the page title; null otherwise.
    public TextView imageView;

    /**
     * Variant 0. getRoot returns the ScrollView in contentView, and layout holds a
     * ConstraintLayout that getRoot does not return.
     */
    public ImageTextBinding(ScrollView contentView, ConstraintLayout layout, ImageView subtitleView, TextView titleView) {
        this.variant = 0;
        this.contentView = contentView;
        this.layout = layout;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
    }

    /**
     * Variant 6. getRoot returns the CardView in contentView; here layout holds a TextView, not a
     * container.
     */
    public ImageTextBinding(CardView contentView, TextView titleView, TextView layout, TextView subtitleView) {
        this.variant = 6;
        this.contentView = contentView;
        this.titleView = titleView;
        this.layout = layout;
        this.subtitleView = subtitleView;
    }

    /**
     * Takes a caller-chosen variant and three container slots. For variant 0 the group argument
     * must be a ScrollView and for variant 6 a CardView, since getRoot casts contentView then; for
     * any other variant layout is returned.
     */
    public ImageTextBinding(ConstraintLayout layout, ViewGroup group, View view, ViewGroup group1, int variant) {
        this.variant = variant;
        this.layout = layout;
        this.contentView = group;
        this.subtitleView = view;
        this.titleView = group1;
    }

    /**
     * Takes a caller-chosen variant; bind uses it with 8. The first ImageView fills subtitleView,
     * deleteImageView and iconView, the second fills contentView and favicon, and the TextView
     * goes to titleView. With variant 0 or 6, getRoot would cast the ImageView in contentView and
     * throw, so those variants do not fit this constructor.
     */
    public ImageTextBinding(ConstraintLayout layout, ImageView imageView, ImageView imageView2, TextView textView, int variant) {
        this.variant = variant;
        this.layout = layout;
        this.subtitleView = imageView;
        this.contentView = imageView2;
        this.titleView = textView;
        this.deleteImageView = imageView;
        this.favicon = imageView2;
        this.iconView = imageView;
    }

    // A screen header (variant 8): its first icon, as the create-favorite toolbar reads it.
    public View iconView;

    // A site manager row (variant 5, SiteListAdapter): the delete icon and the favicon; the switch
    // is titleView.
    public View deleteImageView;
    public View favicon;

    /**
     * Variant 2: the favicon, URL and host, in the order bindLinkRow passes them.
     */
    public ImageTextBinding(ConstraintLayout layout, ImageView subtitleView, TextView titleView, TextView contentView) {
        this.variant = 2;
        this.layout = layout;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
        this.contentView = contentView;
    }

    /**
     * Variant 4, used by inflate and bindNotificationRow. subtitleView is a plain View, which lets
     * bindNotificationRow pass its text view as both contentView and subtitleView.
     */
    public ImageTextBinding(ConstraintLayout layout, TextView titleView, TextView contentView, View subtitleView) {
        this.variant = 4;
        this.layout = layout;
        this.titleView = titleView;
        this.contentView = contentView;
        this.subtitleView = subtitleView;
    }

    /**
     * Variant 3: an animation in contentView, with two text views for title and subtitle.
     */
    public ImageTextBinding(ConstraintLayout layout, LottieAnimationView contentView, TextView titleView, TextView subtitleView) {
        this.variant = 3;
        this.layout = layout;
        this.contentView = contentView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    /** Variant 9: an onboarding page (layout image_text): title, description and animation. */
    public ImageTextBinding(ConstraintLayout layout, TextView imageView, TextView subtitleView, LottieAnimationView titleView) {
        this.variant = 9;
        this.layout = layout;
        // The animation fills both contentView and titleView, so in this variant titleView is a
        // LottieAnimationView rather than a text view; the title text is in imageView.
        this.contentView = titleView;
        this.imageView = imageView;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
    }

    /**
     * Variant 2: a detected link (layout image_text_layout, ScanResultAdapter): the favicon in
     * subtitleView, the URL in titleView and the host in contentView.
     */
    public static ImageTextBinding bindLinkRow(View rootView) {
        ImageView favicon = ViewBindings.findChildViewById(rootView, com.pelsanix.linkprotector.R.id.iv_link_favicon);
        TextView url = ViewBindings.findChildViewById(rootView, com.pelsanix.linkprotector.R.id.tv_link_url);
        TextView host = ViewBindings.findChildViewById(rootView, com.pelsanix.linkprotector.R.id.tv_link_host);
        // The ternary picks the first null view in the order favicon, url, host. For example, with
        // the favicon present and the URL missing, the message names tv_link_url.
        if (favicon == null || url == null || host == null) {
            int missing = favicon == null ? com.pelsanix.linkprotector.R.id.iv_link_favicon
                    : url == null ? com.pelsanix.linkprotector.R.id.tv_link_url : com.pelsanix.linkprotector.R.id.tv_link_host;
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missing)));
        }
        return new ImageTextBinding((ConstraintLayout) rootView, favicon, url, host);
    }

    /** A transaction row (layout transaction_row, TransactionHistoryAdapter): the amount in imageView, the status in titleView, the date in subtitleView. */
    public static ImageTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false and added by hand afterwards, so the row still gets
        // layout parameters from parent. parent must be non-null when attachToParent is true.
        View rootView = inflater.inflate(com.pelsanix.linkprotector.R.layout.transaction_row, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        int[] ids = {com.pelsanix.linkprotector.R.id.tr_status, com.pelsanix.linkprotector.R.id.tr_date, com.pelsanix.linkprotector.R.id.tr_amount};
        // All three ids are checked before any view is read, and each view is then looked up a
        // second time below.
        for (int id : ids) {
            if (ViewBindings.findChildViewById(rootView, id) == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
            }
        }
        TextView status = ViewBindings.findChildViewById(rootView, ids[0]);
        TextView date = ViewBindings.findChildViewById(rootView, ids[1]);
        TextView amount = ViewBindings.findChildViewById(rootView, ids[2]);
        // This argument list selects the variant 4 constructor, so status becomes titleView,
        // amount becomes contentView and date becomes subtitleView; amount is then also exposed as
        // imageView.
        ImageTextBinding binding = new ImageTextBinding((ConstraintLayout) rootView, status, amount, date);
        binding.imageView = amount;
        return binding;
    }

    /**
     * The onboarding page (image_text) is told by its animation view and gives variant 9.
     * Otherwise this always builds variant 8, which getRoot answers in its default branch with layout. rootView
     * must be a ConstraintLayout, or the cast in the return throws.
     */
    /** A server notification on Home (layout notification_row, NotificationsAdapter): icon, title and text. */
    public static ImageTextBinding bindNotificationRow(View rootView) {
        int[] ids = {com.pelsanix.linkprotector.R.id.nr_icon, com.pelsanix.linkprotector.R.id.nr_title, com.pelsanix.linkprotector.R.id.nr_text};
        for (int id : ids) {
            if (ViewBindings.findChildViewById(rootView, id) == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
            }
        }
        TextView title = ViewBindings.findChildViewById(rootView, ids[1]);
        TextView text = ViewBindings.findChildViewById(rootView, ids[2]);
        // Variant 4 with the text view in both contentView and subtitleView; the icon goes only to
        // imageView.
        ImageTextBinding binding = new ImageTextBinding((ConstraintLayout) rootView, title, text, text);
        binding.imageView = ViewBindings.findChildViewById(rootView, ids[0]);
        return binding;
    }

    public static ImageTextBinding bind(View rootView) {
        // The onboarding page is tried first. If the animation is found but its title or
        // description is missing, the method falls through to the header lookups, so the exception
        // then names a header view rather than the missing page view.
        LottieAnimationView pageAnimation = ViewBindings.findChildViewById(rootView, com.pelsanix.linkprotector.R.id.lav_page_animation);
        if (pageAnimation != null) {
            TextView pageTitle = ViewBindings.findChildViewById(rootView, com.pelsanix.linkprotector.R.id.tv_page_title);
            TextView pageDescription = ViewBindings.findChildViewById(rootView, com.pelsanix.linkprotector.R.id.tv_page_description);
            if (pageTitle != null && pageDescription != null) {
                return new ImageTextBinding((ConstraintLayout) rootView, pageTitle, pageDescription, pageAnimation);
            }
        }
        // i tracks the header id being looked up, so the exception names the first missing one
        // among the back image, the icon and the cancel text.
        int i = R.id.iv_header_back;
        ImageView findChildViewById = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_header_back);
        if (findChildViewById != null) {
            i = R.id.iv_header_icon;
            ImageView findChildViewById2 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_header_icon);
            if (findChildViewById2 != null) {
                i = R.id.sl_cancel;
                TextView findChildViewById3 = (TextView) ViewBindings.findChildViewById(rootView, R.id.sl_cancel);
                if (findChildViewById3 != null) {
                    // Builds variant 8 through the caller-chosen constructor: the back image goes
                    // to subtitleView, the icon to contentView and the cancel text to titleView.
                    return new ImageTextBinding((ConstraintLayout) rootView, findChildViewById, findChildViewById2, findChildViewById3, 8);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @Override
    public final View getRoot() {
        // Variants 0 and 6 keep their root in contentView and every other variant keeps it in
        // layout. The cast fails only if a caller-chosen variant of 0 or 6 came with a contentView
        // of another type.
        switch (variant) {
            case 0:
                return (ScrollView) contentView;
            case 1:
                return (ConstraintLayout) layout;
            case 2:
                return (ConstraintLayout) layout;
            case 3:
                return (ConstraintLayout) layout;
            case 4:
                return (ConstraintLayout) layout;
            case 5:
                return (ConstraintLayout) layout;
            case 6:
                return (CardView) contentView;
            case 7:
                return (ConstraintLayout) layout;
            default:
                return (ConstraintLayout) layout;
        }
    }
}
