/*
 * Holds typed references to the settings screen's views, taken from a ScrollView-rooted layout.
 * inflate builds the tree and hands it to bind, which looks up all twenty-two children by id in
 * declaration order and stops with an exception at the first one absent, so a binding exists only
 * when every view was found. getLabel exposes the tvLanguage view under a second name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelsanix.linkprotector.R;

/** View binding of layout activity_settings_core (the settings screen, SettingsActivity). */
public final class LanguageItemBinding implements ViewBinding {
    /**
     * The scroll container is the root, so getRoot hands callers a ScrollView.
     */
    private final ScrollView rootView;

    /**
     * The only btn-prefixed view that is an ImageView; the other btn fields are TextViews, so code
     * that sets text on buttons must skip this one.
     */
    public final ImageView btnChooseBrowser;

    /**
     * One of two CardView fields, with cvGdpr below; both are looked up like any other child of
     * the same root.
     */
    public final CardView cvDefaultBrowser;

    public final ImageView ivDefaultBrowserStatus;

    public final TextView tvDefaultBrowserTitle;

    public final TextView tvDefaultBrowserDescription;

    public final ImageView ivDefaultBrowserArrow;

    /**
     * btnLanguage and tvLanguage are separate views: the language text is changed through
     * tvLanguage, which getLabel also returns.
     */
    public final TextView btnLanguage;

    public final ImageView ivSelectedBrowser;

    public final TextView tvSelectedBrowser;

    public final TextView btnAutoRedirect;

    public final TextView tvAutoRedirectStatus;

    /**
     * btnThemeMode is looked up before tvLanguage and tvThemeMode comes later still, so the field
     * order interleaves rows rather than following them.
     */
    public final TextView btnThemeMode;

    public final TextView tvLanguage;

    public final TextView btnSiteManager;

    public final TextView tvThemeMode;

    public final TextView btnAbout;

    public final TextView tvSiteManagerStatus;

    public final TextView btnFeedback;

    public final TextView tvFavoriteStorageLocation;

    /**
     * The second CardView, declared between two TextViews; in the constructor and in the bind call
     * it is the twentieth argument after the root.
     */
    public final CardView cvGdpr;

    public final TextView btnShareApp;

    public final TextView btnFavoriteStorage;

    /**
     * Every parameter is positional and most share the type TextView, so the argument order here,
     * the assignments below and the call at the end of bind must match exactly; swapping two
     * TextViews compiles but wires the wrong views.
     */
    private LanguageItemBinding(ScrollView rootView,
            ImageView btnChooseBrowser,
            CardView cvDefaultBrowser,
            ImageView ivDefaultBrowserStatus,
            TextView tvDefaultBrowserTitle,
            TextView tvDefaultBrowserDescription,
            ImageView ivDefaultBrowserArrow,
            TextView btnLanguage,
            ImageView ivSelectedBrowser,
            TextView tvSelectedBrowser,
            TextView btnAutoRedirect,
            TextView tvAutoRedirectStatus,
            TextView btnThemeMode,
            TextView tvLanguage,
            TextView btnSiteManager,
            TextView tvThemeMode,
            TextView btnAbout,
            TextView tvSiteManagerStatus,
            TextView btnFeedback,
            TextView tvFavoriteStorageLocation,
            CardView cvGdpr,
            TextView btnShareApp,
            TextView btnFavoriteStorage) {
        this.rootView = rootView;
        this.btnChooseBrowser = btnChooseBrowser;
        this.cvDefaultBrowser = cvDefaultBrowser;
        this.ivDefaultBrowserStatus = ivDefaultBrowserStatus;
        this.tvDefaultBrowserTitle = tvDefaultBrowserTitle;
        this.tvDefaultBrowserDescription = tvDefaultBrowserDescription;
        this.ivDefaultBrowserArrow = ivDefaultBrowserArrow;
        this.btnLanguage = btnLanguage;
        this.ivSelectedBrowser = ivSelectedBrowser;
        this.tvSelectedBrowser = tvSelectedBrowser;
        this.btnAutoRedirect = btnAutoRedirect;
        this.tvAutoRedirectStatus = tvAutoRedirectStatus;
        this.btnThemeMode = btnThemeMode;
        this.tvLanguage = tvLanguage;
        this.btnSiteManager = btnSiteManager;
        this.tvThemeMode = tvThemeMode;
        this.btnAbout = btnAbout;
        this.tvSiteManagerStatus = tvSiteManagerStatus;
        this.btnFeedback = btnFeedback;
        this.tvFavoriteStorageLocation = tvFavoriteStorageLocation;
        this.cvGdpr = cvGdpr;
        this.btnShareApp = btnShareApp;
        this.btnFavoriteStorage = btnFavoriteStorage;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and does not attach; the caller adds the root itself, for example
     * through setContentView.
     */
    public static LanguageItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LanguageItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent is not passed to the inflater: the tree is built detached and then added
        // to a non-null parent only when asked.
        View root = inflater.inflate(R.layout.activity_settings_core, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in field order and stop at the first absence: a layout lacking btnFeedback, the
     * eighteenth lookup, throws after seventeen views were found, and none of them are kept.
     */
    public static LanguageItemBinding bind(View rootView) {
        int id;
        id = R.id.btnChooseBrowser;
        // findChildViewById is generic, so a view found under this id but of another class fails
        // with ClassCastException at this assignment rather than returning null.
        ImageView btnChooseBrowser = ViewBindings.findChildViewById(rootView, id);
        if (btnChooseBrowser == null) return missing(rootView, id);
        id = R.id.cvDefaultBrowser;
        CardView cvDefaultBrowser = ViewBindings.findChildViewById(rootView, id);
        if (cvDefaultBrowser == null) return missing(rootView, id);
        id = R.id.ivDefaultBrowserStatus;
        ImageView ivDefaultBrowserStatus = ViewBindings.findChildViewById(rootView, id);
        if (ivDefaultBrowserStatus == null) return missing(rootView, id);
        id = R.id.tvDefaultBrowserTitle;
        TextView tvDefaultBrowserTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvDefaultBrowserTitle == null) return missing(rootView, id);
        id = R.id.tvDefaultBrowserDescription;
        TextView tvDefaultBrowserDescription = ViewBindings.findChildViewById(rootView, id);
        if (tvDefaultBrowserDescription == null) return missing(rootView, id);
        id = R.id.ivDefaultBrowserArrow;
        ImageView ivDefaultBrowserArrow = ViewBindings.findChildViewById(rootView, id);
        if (ivDefaultBrowserArrow == null) return missing(rootView, id);
        id = R.id.btnLanguage;
        TextView btnLanguage = ViewBindings.findChildViewById(rootView, id);
        if (btnLanguage == null) return missing(rootView, id);
        id = R.id.ivSelectedBrowser;
        ImageView ivSelectedBrowser = ViewBindings.findChildViewById(rootView, id);
        if (ivSelectedBrowser == null) return missing(rootView, id);
        id = R.id.tvSelectedBrowser;
        TextView tvSelectedBrowser = ViewBindings.findChildViewById(rootView, id);
        if (tvSelectedBrowser == null) return missing(rootView, id);
        id = R.id.btnAutoRedirect;
        TextView btnAutoRedirect = ViewBindings.findChildViewById(rootView, id);
        if (btnAutoRedirect == null) return missing(rootView, id);
        id = R.id.tvAutoRedirectStatus;
        TextView tvAutoRedirectStatus = ViewBindings.findChildViewById(rootView, id);
        if (tvAutoRedirectStatus == null) return missing(rootView, id);
        id = R.id.btnThemeMode;
        TextView btnThemeMode = ViewBindings.findChildViewById(rootView, id);
        if (btnThemeMode == null) return missing(rootView, id);
        id = R.id.tvLanguage;
        TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
        if (tvLanguage == null) return missing(rootView, id);
        id = R.id.btnSiteManager;
        TextView btnSiteManager = ViewBindings.findChildViewById(rootView, id);
        if (btnSiteManager == null) return missing(rootView, id);
        id = R.id.tvThemeMode;
        TextView tvThemeMode = ViewBindings.findChildViewById(rootView, id);
        if (tvThemeMode == null) return missing(rootView, id);
        id = R.id.btnAbout;
        TextView btnAbout = ViewBindings.findChildViewById(rootView, id);
        if (btnAbout == null) return missing(rootView, id);
        id = R.id.tvSiteManagerStatus;
        TextView tvSiteManagerStatus = ViewBindings.findChildViewById(rootView, id);
        if (tvSiteManagerStatus == null) return missing(rootView, id);
        id = R.id.btnFeedback;
        TextView btnFeedback = ViewBindings.findChildViewById(rootView, id);
        if (btnFeedback == null) return missing(rootView, id);
        id = R.id.tvFavoriteStorageLocation;
        TextView tvFavoriteStorageLocation = ViewBindings.findChildViewById(rootView, id);
        if (tvFavoriteStorageLocation == null) return missing(rootView, id);
        id = R.id.cvGdpr;
        CardView cvGdpr = ViewBindings.findChildViewById(rootView, id);
        if (cvGdpr == null) return missing(rootView, id);
        id = R.id.btnShareApp;
        TextView btnShareApp = ViewBindings.findChildViewById(rootView, id);
        if (btnShareApp == null) return missing(rootView, id);
        id = R.id.btnFavoriteStorage;
        TextView btnFavoriteStorage = ViewBindings.findChildViewById(rootView, id);
        if (btnFavoriteStorage == null) return missing(rootView, id);
        // The root is cast to ScrollView; the constructor arguments follow the field order
        // exactly.
        return new LanguageItemBinding((ScrollView) rootView, btnChooseBrowser, cvDefaultBrowser, ivDefaultBrowserStatus, tvDefaultBrowserTitle, tvDefaultBrowserDescription, ivDefaultBrowserArrow, btnLanguage, ivSelectedBrowser, tvSelectedBrowser, btnAutoRedirect, tvAutoRedirectStatus, btnThemeMode, tvLanguage, btnSiteManager, tvThemeMode, btnAbout, tvSiteManagerStatus, btnFeedback, tvFavoriteStorageLocation, cvGdpr, btnShareApp, btnFavoriteStorage);
    }

    private static LanguageItemBinding missing(View rootView, int id) {
        // Never returns; its binding return type only lets bind write return missing(...), and the
        // message carries the resource name of the absent id.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }

    /** The language row's value under the name LanguageClickListener reads. */
    public TextView getLabel() {
        // Returns the tvLanguage object itself, so text set through getLabel shows on the screen.
        return tvLanguage;
    }
}
