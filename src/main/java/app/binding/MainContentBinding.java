/*
 * Declares the data-binding class for the home screen (activity_home). The constructor receives
 * every view the generated binder finds and stores it in a final field, and MainContentBindingImpl
 * supplies the rebinding logic and setViewModel. bindHomeViews must then run with the binder's
 * view array to copy those views, plus some that have no field of their own, into the names the
 * home screen code uses; until it runs, those names are null. inflate inflates the layout and asks
 * the app's DataBinderMapperImpl for the matching binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.chip.Chip;

import app.remote.DashboardViewModel;

import com.pelsanix.linkprotector.DataBinderMapperImpl;
import com.pelsanix.linkprotector.R;

public abstract class MainContentBinding extends ViewDataBinding {
    public static final int DEFAULT_ID;
    /**
     * Set by setViewModel. Assigning it directly skips the dirty bit and rebind request that
     * setViewModel adds, so the views would not update.
     */
    public DashboardViewModel mViewModel;
    /**
     * Each view field is final and filled once by the constructor; the home-screen names further
     * down alias many of them.
     */
    public final AdView adView;
    public final AppCompatButton btnAction;
    public final ImageView imageView;
    /**
     * btnCall, btnWA, btnInsta and btnEmail are the chips that bindHomeViews exposes as
     * btnSiteManager, btnUrlShortener, btnFavorites and btnChangeBrowser.
     */
    public final Chip btnCall;
    public final ConstraintLayout main;
    public final Chip btnWA;
    public final Chip btnInsta;
    public final Chip btnEmail;
    public final Chip btnAccount;
    public final CardView btnWeb;
    public final View divider;
    public final EditText editText;
    public final Group groupFeatured;
    public final Group groupInfo;
    public final ImageView iconView;
    public final ImageView arrowView;
    public final TemplateView templateView;
    public final TemplateView bottomTemplateView;
    public final ImageView bannerImage;
    public final LottieAnimationView lottie;
    public final LottieAnimationView menuLottie;
    public final LottieAnimationView loadingLottie;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout refreshLayout;
    public final Switch switchLocation;
    public final TextView txvVersion;
    public final TextView txtAddress;
    public final AppCompatTextView textViewPrice;
    public final TextView txtEmail;
    public final AppCompatTextView textViewDestination;
    public final TextView txtPhone;
    public final AppCompatTextView textViewCallToAction;
    public final TextView txtWhatsApp;
    public final TextView txtWikipedia;
    public final TextView txvChecked;
    public final TextView txvLocation;
    public final TextView txvName;
    public final TextView txvNotification;
    public final TextView txvShop;
    public final TextView txvSubscriptions;
    public final TextView txvWebsite;
    public final View verticalView1;
    public final View verticalView2;
    public final View verticalView3;

    static {
        DEFAULT_ID = 0;
    }

    public MainContentBinding(Object _bindingComponent, View _root, AdView adView, AppCompatButton btnAction, ImageView imageView, Chip btnCall, ConstraintLayout main, Chip btnWA, Chip btnInsta, Chip btnEmail, Chip btnAccount, CardView btnWeb, View divider, EditText editText, Group groupFeatured, Group groupInfo, ImageView iconView, ImageView arrowView, TemplateView templateView, TemplateView bottomTemplateView, ImageView bannerImage, LottieAnimationView lottie, LottieAnimationView menuLottie, LottieAnimationView loadingLottie, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout, Switch switchLocation, TextView txvVersion, TextView txtAddress, AppCompatTextView textViewPrice, TextView txtEmail, AppCompatTextView textViewDestination, TextView txtPhone, AppCompatTextView textViewCallToAction, TextView txtWhatsApp, TextView txtWikipedia, TextView txvChecked, TextView txvLocation, TextView txvName, TextView txvNotification, TextView txvShop, TextView txvSubscriptions, TextView txvWebsite, View verticalView1, View verticalView2, View verticalView3) {
        // The third argument tells ViewDataBinding how many observable local fields the binding
        // tracks. Here it is one: the subscriptions LiveData that the subclass registers under
        // local field id 0.
        super(_bindingComponent, _root, 1);
        this.adView = adView;
        this.btnAction = btnAction;
        this.imageView = imageView;
        this.btnCall = btnCall;
        this.main = main;
        this.btnWA = btnWA;
        this.btnInsta = btnInsta;
        this.btnEmail = btnEmail;
        this.btnAccount = btnAccount;
        this.btnWeb = btnWeb;
        this.divider = divider;
        this.editText = editText;
        this.groupFeatured = groupFeatured;
        this.groupInfo = groupInfo;
        this.iconView = iconView;
        this.arrowView = arrowView;
        this.templateView = templateView;
        this.bottomTemplateView = bottomTemplateView;
        this.bannerImage = bannerImage;
        this.lottie = lottie;
        this.menuLottie = menuLottie;
        this.loadingLottie = loadingLottie;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.switchLocation = switchLocation;
        this.txvVersion = txvVersion;
        this.txtAddress = txtAddress;
        this.textViewPrice = textViewPrice;
        this.txtEmail = txtEmail;
        this.textViewDestination = textViewDestination;
        this.txtPhone = txtPhone;
        this.textViewCallToAction = textViewCallToAction;
        this.txtWhatsApp = txtWhatsApp;
        this.txtWikipedia = txtWikipedia;
        this.txvChecked = txvChecked;
        this.txvLocation = txvLocation;
        this.txvName = txvName;
        this.txvNotification = txvNotification;
        this.txvShop = txvShop;
        this.txvSubscriptions = txvSubscriptions;
        this.txvWebsite = txvWebsite;
        this.verticalView1 = verticalView1;
        this.verticalView2 = verticalView2;
        this.verticalView3 = verticalView3;
    }

    /**
     * Implemented by MainContentBindingImpl, which also marks the binding dirty and requests a
     * rebind.
     */
    public abstract void setViewModel(DashboardViewModel viewModel);

    // The home screen's views under the names HomeActivity and its handlers read, set from the
    // mapped view slots (see bindHomeViews).
    public SwipeRefreshLayout swipeRefresh;
    public EditText etUrl;
    public EditText searchInput;
    public AppCompatButton btnScan;
    public AppCompatButton actionButton;
    public ImageView btnClearUrl;
    public LottieAnimationView onboardingLinkAnimation;
    public View onboardingLinkHint;
    public LottieAnimationView statusAnimation;
    public ConstraintLayout clParent;
    public View permissionWarningLayout;
    public View setupWarningLayout;
    public View defaultBrowserWarning;
    public ImageView ivBrowserIcon;
    public TextView tvBrowserName;
    public TextView tvStatusTitle;
    public TextView tvStatusSubtitle;
    public TextView tvAccessibilityStatus;
    public TextView tvDefaultBrowser;
    public Switch switchAutoRedirect;
    public TemplateView incNativeAdTop;
    public RecyclerView notificationsList;
    public TextView btnAccessibility;
    public TextView btnNotifications;
    public TextView btnOverlayPermission;
    public TextView btnPremium;
    public TextView btnRemoveAds;
    public TextView btnSiteManager;
    public TextView btnFavorites;
    public TextView btnChangeBrowser;
    public TextView btnUrlShortener;
    public TextView btnSettings;
    public TextView btnHelp;
    public TextView btnHistory;
    public TextView btnAbout;
    public TextView btnShareApp;
    public TextView btnRateApp;
    public TextView rateUsItem;
    public TextView btnFeedback;
    public TextView btnDefaultBrowser;

    /** Takes the home screen's views from the slots mapBindings filled (layout activity_home). */
    public final void bindHomeViews(Object[] bindings) {
        // The first group copies views already held in final fields, some into two names at once:
        // etUrl and searchInput refer to one view, and so do btnScan and actionButton.
        swipeRefresh = refreshLayout;
        etUrl = searchInput = editText;
        btnScan = actionButton = btnAction;
        btnClearUrl = imageView;
        onboardingLinkAnimation = loadingLottie;
        onboardingLinkHint = btnWeb;
        statusAnimation = lottie;
        clParent = main;
        ivBrowserIcon = iconView;
        switchAutoRedirect = switchLocation;
        incNativeAdTop = templateView;
        notificationsList = recyclerView;
        // Several widget types share TextView names: btnRemoveAds takes an AppCompatTextView and
        // the chip-backed names take Chips, both TextView subclasses.
        btnRemoveAds = textViewCallToAction;
        btnSiteManager = btnCall;
        btnFavorites = btnInsta;
        btnUrlShortener = btnWA;
        btnChangeBrowser = btnEmail;
        // The remaining views have no final field and come straight from the array. bindings[n]
        // holds the view that sViewsWithIds in MainContentBindingImpl maps to slot n; for example,
        // index 36 is the home_permission_warning view. The array must be longer than 48, and a
        // slot holding another widget type throws ClassCastException at its cast.
        permissionWarningLayout = (View) bindings[36];
        setupWarningLayout = (View) bindings[42];
        defaultBrowserWarning = (View) bindings[48];
        tvStatusTitle = (TextView) bindings[15];
        tvStatusSubtitle = (TextView) bindings[16];
        tvAccessibilityStatus = (TextView) bindings[17];
        tvDefaultBrowser = (TextView) bindings[19];
        tvBrowserName = (TextView) bindings[20];
        btnAccessibility = (TextView) bindings[21];
        btnNotifications = (TextView) bindings[23];
        btnOverlayPermission = (TextView) bindings[24];
        btnPremium = (TextView) bindings[26];
        btnSettings = (TextView) bindings[37];
        btnHelp = (TextView) bindings[38];
        btnHistory = (TextView) bindings[39];
        btnAbout = (TextView) bindings[40];
        btnShareApp = (TextView) bindings[41];
        // btnRateApp and rateUsItem both name the view in slot 44.
        btnRateApp = rateUsItem = (TextView) bindings[44];
        btnFeedback = (TextView) bindings[12];
        btnDefaultBrowser = (TextView) bindings[43];
    }

    /** Inflates activity_home and binds it through the app's data-binding mapper. */
    public static MainContentBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent, so the caller attaches getRoot() itself.
        View root = inflater.inflate(R.layout.activity_home, null, false);
        // The mapper gets a null binding component and the layout id; the cast throws
        // ClassCastException if it returns a binding of another class.
        return (MainContentBinding) new DataBinderMapperImpl().getDataBinder(null, root, R.layout.activity_home);
    }
}
