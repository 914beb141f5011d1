package app.binding;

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

/**
 * Base of the data-bound main screen. The subclass supplies setViewModel and the binding logic.
 * Every view field is assigned once, in the constructor.
 */
public abstract class MainContentBinding extends ViewDataBinding {
    /**
     * Assigned in a static block, so this is not a compile-time constant. Other classes read it at
     * run time instead of copying the value in.
     */
    public static final int DEFAULT_ID;
    /**
     * Public and non-final, but assign it through setViewModel: only that raises the dirty flag
     * and schedules a rebind.
     */
    public DashboardViewModel mViewModel;
    public final AdView adView;
    public final AppCompatButton btnAction;
    public final ImageView imageView;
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

    /**
     * Forty-four views passed by position. Many neighbours share a type (Chip, TextView,
     * LottieAnimationView), so swapping two still compiles but binds the wrong view.
     */
    public MainContentBinding(Object _bindingComponent, View _root, AdView adView, AppCompatButton btnAction, ImageView imageView, Chip btnCall, ConstraintLayout main, Chip btnWA, Chip btnInsta, Chip btnEmail, Chip btnAccount, CardView btnWeb, View divider, EditText editText, Group groupFeatured, Group groupInfo, ImageView iconView, ImageView arrowView, TemplateView templateView, TemplateView bottomTemplateView, ImageView bannerImage, LottieAnimationView lottie, LottieAnimationView menuLottie, LottieAnimationView loadingLottie, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout, Switch switchLocation, TextView txvVersion, TextView txtAddress, AppCompatTextView textViewPrice, TextView txtEmail, AppCompatTextView textViewDestination, TextView txtPhone, AppCompatTextView textViewCallToAction, TextView txtWhatsApp, TextView txtWikipedia, TextView txvChecked, TextView txvLocation, TextView txvName, TextView txvNotification, TextView txvShop, TextView txvSubscriptions, TextView txvWebsite, View verticalView1, View verticalView2, View verticalView3) {
        // 1 is the number of observable fields the binding tracks. It matches the single slot 0
        // that the subclass registers with updateLiveDataRegistration.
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
     * Must store the model and request a rebind so that executeBindings picks it up.
     */
    public abstract void setViewModel(DashboardViewModel viewModel);
}
