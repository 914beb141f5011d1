/*
 * Runs the home screen's data bindings. mDirtyFlags collects what changed as bits: 1 when the view
 * model's subscriptions LiveData changes, 2 when setViewModel stores a new view model, and 4 when
 * invalidateAll asks for a full rebind. executeBindings takes and clears these bits, re-registers
 * on the subscriptions LiveData and sets the ad views' visibility from its value; only a full
 * rebind also writes the version text. sViewsWithIds maps the layout's view ids to slots of the
 * array the binder fills.
 */
package app.binding;

import com.pelsanix.linkprotector.R;
import android.util.SparseIntArray;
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
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.chip.Chip;

import app.remote.DashboardViewModel;
import app.sync.BaseViewModel;

public final class MainContentBindingImpl extends MainContentBinding {
    /**
     * Keys are view ids and values are slots in the binder's view array, running from 7 to 57;
     * bindHomeViews reads some of them by number. Several keys are written as integer literals
     * rather than R.id names and are matched the same way.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Every read and write happens inside synchronized (this), so bits set by onFieldChange or
     * setViewModel while executeBindings runs are not lost.
     */
    public long mDirtyFlags;

    @Override // androidx.databinding.ViewDataBinding
    public final boolean setVariable(int variableId, Object variable) {
        // Only variable id 1 is accepted and routed to setViewModel; returning false tells the
        // caller this binding has no such variable.
        if (1 != variableId) {
            return false;
        }
        setViewModel((DashboardViewModel) variable);
        return true;
    }

    @Override // app.binding.MainContentBinding
    public final void setViewModel(DashboardViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 2 marks the view model as changed; any set bit makes the mask-7 check in
            // executeBindings pass.
            this.mDirtyFlags |= 2;
        }
        // notifyPropertyChanged tells listeners of this binding that property 1 changed;
        // requestRebind then schedules executeBindings instead of running it now.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    static {
        sViewsWithIds.put(R.id.home_parent, 7);
        sViewsWithIds.put(2131362069, 8);
        sViewsWithIds.put(2131362841, 9);
        sViewsWithIds.put(R.id.home_browser_icon, 10);
        sViewsWithIds.put(2131362178, 11);
        sViewsWithIds.put(R.id.home_contact_us, 12);
        sViewsWithIds.put(R.id.home_link_hint, 13);
        sViewsWithIds.put(R.id.home_link_hint_animation, 14);
        sViewsWithIds.put(R.id.home_status_title, 15);
        sViewsWithIds.put(R.id.home_status_subtitle, 16);
        sViewsWithIds.put(R.id.home_accessibility_status, 17);
        sViewsWithIds.put(2131362207, 18);
        sViewsWithIds.put(R.id.home_default_browser, 19);
        sViewsWithIds.put(R.id.home_browser_name, 20);
        sViewsWithIds.put(R.id.home_secure_browsing, 21);
        sViewsWithIds.put(R.id.home_divider, 22);
        sViewsWithIds.put(R.id.home_turn_on, 23);
        sViewsWithIds.put(R.id.home_overlay_permission, 24);
        sViewsWithIds.put(2131362158, 25);
        sViewsWithIds.put(R.id.home_change_browser, 26);
        sViewsWithIds.put(R.id.home_notifications, 27);
        sViewsWithIds.put(2131362142, 28);
        sViewsWithIds.put(R.id.home_url_shortener_chip, 29);
        sViewsWithIds.put(R.id.home_site_manager_chip, 30);
        sViewsWithIds.put(R.id.home_favorites_chip, 31);
        sViewsWithIds.put(R.id.home_account, 32);
        sViewsWithIds.put(R.id.home_url, 33);
        sViewsWithIds.put(R.id.home_settings_chip, 34);
        sViewsWithIds.put(R.id.home_clear_url, 35);
        sViewsWithIds.put(R.id.home_permission_warning, 36);
        sViewsWithIds.put(R.id.home_qr, 37);
        sViewsWithIds.put(R.id.home_shortener, 38);
        sViewsWithIds.put(R.id.home_favorites, 39);
        sViewsWithIds.put(R.id.home_bulk, 40);
        sViewsWithIds.put(R.id.home_settings, 41);
        sViewsWithIds.put(R.id.home_setup_warning, 42);
        sViewsWithIds.put(R.id.home_set_default_browser, 43);
        sViewsWithIds.put(R.id.home_rate, 44);
        sViewsWithIds.put(2131362717, 45);
        sViewsWithIds.put(R.id.home_status_animation, 46);
        sViewsWithIds.put(2131362849, 47);
        sViewsWithIds.put(R.id.home_default_browser_warning, 48);
        sViewsWithIds.put(2131362611, 49);
        sViewsWithIds.put(2131362244, 50);
        sViewsWithIds.put(R.id.home_price, 51);
        sViewsWithIds.put(2131362632, 52);
        sViewsWithIds.put(R.id.home_scan, 53);
        sViewsWithIds.put(R.id.home_auto_redirect, 54);
        sViewsWithIds.put(2131362677, 55);
        sViewsWithIds.put(2131362245, 56);
        sViewsWithIds.put(2131362157, 57);
    }

    public MainContentBindingImpl(Object _bindingComponent, View _root, AdView adView, AppCompatButton btnAction, ImageView imageView, Chip btnCall, ConstraintLayout main, Chip btnWA, Chip btnInsta, Chip btnEmail, Chip btnAccount, CardView btnWeb, View divider, EditText editText, Group groupFeatured, Group groupInfo, ImageView iconView, ImageView arrowView, TemplateView templateView, TemplateView bottomTemplateView, ImageView bannerImage, LottieAnimationView lottie, LottieAnimationView menuLottie, LottieAnimationView loadingLottie, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout, Switch switchLocation, TextView txvVersion, TextView txtAddress, AppCompatTextView textViewPrice, TextView txtEmail, AppCompatTextView textViewDestination, TextView txtPhone, AppCompatTextView textViewCallToAction, TextView txtWhatsApp, TextView txtWikipedia, TextView txvChecked, TextView txvLocation, TextView txvName, TextView txvNotification, TextView txvShop, TextView txvSubscriptions, TextView txvWebsite, View verticalView1, View verticalView2, View verticalView3) {
        // Passes every view straight to MainContentBinding; mDirtyFlags starts at 0 until
        // invalidateAll or setViewModel sets a bit.
        super(_bindingComponent, _root, adView, btnAction, imageView, btnCall, main, btnWA, btnInsta, btnEmail, btnAccount, btnWeb, divider, editText, groupFeatured, groupInfo, iconView, arrowView, templateView, bottomTemplateView, bannerImage, lottie, menuLottie, loadingLottie,
                recyclerView, refreshLayout, switchLocation, txvVersion, txtAddress, textViewPrice, txtEmail, textViewDestination, txtPhone, textViewCallToAction,
                txtWhatsApp, txtWikipedia, txvChecked, txvLocation, txvName, txvNotification, txvShop, txvSubscriptions, txvWebsite,
                verticalView1, verticalView2, verticalView3);
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        boolean viewModelSubscriptionsGetValueViewModelBooleanFalseJavaLangObjectNull;
        int viewModelSubscriptionsGetValueViewModelBooleanFalseJavaLangObjectNull2;
        long dirtyFlags;
        // The bits are copied and cleared in one locked step, so a change that arrives during this
        // pass sets a bit for the next pass instead of being wiped.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // The DashboardViewModel is read through its BaseViewModel type, which provides
        // getSubscriptions.
        BaseViewModel viewModel = this.mViewModel;
        // Mask 7 covers bits 1, 2 and 4, so any pending change reruns the visibility logic.
        long j = dirtyFlags & 7;
        LiveData<Boolean> viewModelSubscriptions = null;
        Boolean viewModelSubscriptionsGetValue = null;
        if (j != 0) {
            if (viewModel != null) {
                viewModelSubscriptions = (LiveData) viewModel.getSubscriptions();
            }
            // Registers an observer on the current LiveData under local field 0, replacing any
            // earlier one, so later value changes reach onFieldChange. With a null view model,
            // null is passed and the old registration is dropped.
            updateLiveDataRegistration(0, viewModelSubscriptions);
            if (viewModelSubscriptions != null) {
                viewModelSubscriptionsGetValue = viewModelSubscriptions.getValue();
            }
            // safeUnbox turns null into false, so the flag is true when subscriptions is false or
            // not yet set. For example, a value of TRUE gives true ^ true = false, and the ads are
            // hidden.
            viewModelSubscriptionsGetValueViewModelBooleanFalseJavaLangObjectNull = ViewDataBinding.safeUnbox(viewModelSubscriptionsGetValue) ^ true;
            if (j != 0) {
                if (viewModelSubscriptionsGetValueViewModelBooleanFalseJavaLangObjectNull) {
                    dirtyFlags |= 16;
                } else {
                    dirtyFlags |= 8;
                }
            }
            // 0 and 8 are View.VISIBLE and View.GONE: the ad views show when there is no
            // subscription and are removed from layout when there is one.
            if (viewModelSubscriptionsGetValueViewModelBooleanFalseJavaLangObjectNull) {
                viewModelSubscriptionsGetValueViewModelBooleanFalseJavaLangObjectNull2 = 0;
            } else {
                viewModelSubscriptionsGetValueViewModelBooleanFalseJavaLangObjectNull2 = 8;
            }
        } else {
            viewModelSubscriptionsGetValueViewModelBooleanFalseJavaLangObjectNull = false;
            viewModelSubscriptionsGetValueViewModelBooleanFalseJavaLangObjectNull2 = 0;
        }
        if ((dirtyFlags & 7) != 0) {
            // The same visibility value goes to the banner, both native templates, the menu
            // animation and the call-to-action text, so they show or hide together.
            this.adView.setVisibility(viewModelSubscriptionsGetValueViewModelBooleanFalseJavaLangObjectNull2);
            this.templateView.setVisibility(viewModelSubscriptionsGetValueViewModelBooleanFalseJavaLangObjectNull2);
            this.bottomTemplateView.setVisibility(viewModelSubscriptionsGetValueViewModelBooleanFalseJavaLangObjectNull2);
            this.menuLottie.setVisibility(viewModelSubscriptionsGetValueViewModelBooleanFalseJavaLangObjectNull2);
            this.textViewCallToAction.setVisibility(viewModelSubscriptionsGetValueViewModelBooleanFalseJavaLangObjectNull2);
        }
        // Only bit 4, set by invalidateAll, writes the version text. It is therefore formatted
        // once per full rebind and not on view-model or subscription changes.
        if ((4 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.txvVersion, this.txvVersion.getResources().getString(R.string.home_version, "3.3.42"));
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set, that is, while a change is waiting for executeBindings.
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            // Sets the flags to 4 rather than OR-ing it in. Since 4 also passes the mask-7 check,
            // a full rebind still runs the visibility logic along with the version text.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed = false;
        // Local field 0 is the subscriptions LiveData registered in executeBindings; no other
        // local field is tracked.
        if (localFieldId != 0) {
            return false;
        }
        MutableLiveData subscriptions = (MutableLiveData) object;
        // Only field id 0 sets bit 1; returning true tells ViewDataBinding to schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
                changed = true;
            }
        }
        return changed;
    }
}
