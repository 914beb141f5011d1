/*
 * Implements the quota card binding by turning the view model's subscriptions LiveData into the
 * visibility of the two ad layouts and the native ad template. Changes reach executeBindings
 * through dirtyFlags, a set of bits written under the object's lock: setViewModel sets 2, a
 * LiveData change sets 1 and invalidateAll sets 4. requestRebind schedules the pass, which clears
 * the bits, registers the current LiveData again and applies the result.
 */
package app.binding;

import com.pelsanix.linkprotector.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.ads.nativetemplates.TemplateView;

import app.sync.BaseViewModel;

public final class AdTemplateBindingImpl extends AdTemplateBinding {
    public static final SparseIntArray sViewsWithIds;
    /**
     * Bit 1 means the subscriptions value changed, bit 2 that the view model was replaced and bit
     * 4 that everything is invalid. It is read and written only inside synchronized(this).
     */
    public long dirtyFlags;

    public AdTemplateBindingImpl(
            Object _bindingComponent,
            View _root,
            AppCompatButton buttonPrimary,
            AppCompatButton buttonSecondary,
            ConstraintLayout layoutTop,
            ConstraintLayout layoutBottom,
            TemplateView templateView,
            TextView headLabel,
            TextView body,
            TextView buttonText
    ) {
        super(
                _bindingComponent,
                _root,
                buttonPrimary,
                buttonSecondary,
                layoutTop, layoutBottom, templateView, headLabel, body, buttonText);
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs, because bit 4 alone already makes executeBindings redo
            // all of its work.
            this.dirtyFlags = 4L;
        }

        this.requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still owed.
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 1, the view model, is accepted; any other id returns false and changes
        // nothing.
        if (1 == variableId) {
            this.setViewModel((BaseViewModel) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public final void setViewModel(BaseViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            this.dirtyFlags |= 2L;
        }

        // notifyPropertyChanged tells observers of this binding that variable 1 changed, and
        // requestRebind schedules executeBindings.
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed;
        // Local field 0 is the subscriptions LiveData registered in executeBindings, the only
        // field this binding observes.
        switch (localFieldId) {
            case 0:
                changed = this.onChangeViewModelSubscriptions((MutableLiveData) object, fieldId);
                break;
            default:
                changed = false;
                break;
        }
        return changed;
    }

    private boolean onChangeViewModelSubscriptions(
            MutableLiveData<Boolean> subscriptions,
            int localFieldId
    ) {
        // LiveData updates arrive with fieldId 0. Returning true marks bit 1 and makes the
        // framework schedule a rebind.
        if (localFieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 1L;
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Taking a snapshot and clearing the bits under the lock means that updates arriving
            // during this pass set fresh bits for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        BaseViewModel viewModel = this.viewModel;
        // The mask 7 covers bits 1, 2 and 4, so any of the three inputs triggers the work below.
        long viewModelDirtyFlags = 7L & dirtyFlags;
        // The ad views are hidden (GONE) while the subscription flag is true
        int adsVisibility = 0;
        if (viewModelDirtyFlags != 0L) {
            Boolean viewModelSubscriptionsValue = null;
            LiveData viewModelSubscriptions;
            if (viewModel != null) {
                viewModelSubscriptions = viewModel.getSubscriptions();
            } else {
                viewModelSubscriptions = null;
            }

            // Registering again on every pass moves the observer to the current view model's
            // LiveData, or drops it when the view model or its LiveData is null.
            this.updateLiveDataRegistration(0, viewModelSubscriptions);
            if (viewModelSubscriptions != null) {
                viewModelSubscriptionsValue = (Boolean) viewModelSubscriptions.getValue();
            }

            // A null LiveData or a null value counts as false. Example: a value of TRUE gives
            // notSubscribed false, so adsVisibility becomes 8 (GONE); FALSE or null leaves it at 0
            // (VISIBLE).
            boolean notSubscribed = !(viewModelSubscriptionsValue != null ? viewModelSubscriptionsValue.booleanValue() : false);
            if (viewModelDirtyFlags != 0L) {
                dirtyFlags |= notSubscribed ? 16L : 8L;
            }
            if (!notSubscribed) {
                adsVisibility = 8;
            }
        }

        // Visibility is written only when one of the three input bits was set, and all three ad
        // views always receive the same value.
        if ((7L & dirtyFlags) != 0L) {
            this.layoutTop.setVisibility(adsVisibility);
            this.layoutBottom.setVisibility(adsVisibility);
            this.templateView.setVisibility(adsVisibility);
        }

    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_watch_video, 12);
        sViewsWithIds.put(2131362176, 13);
        sViewsWithIds.put(R.id.ll_reward, 4);
        sViewsWithIds.put(2131362301, 7);
        sViewsWithIds.put(2131362635, 11);
        sViewsWithIds.put(2131362678, 6);
        sViewsWithIds.put(R.id.tv_quota_left, 5);
        sViewsWithIds.put(R.id.home_price, 10);
        sViewsWithIds.put(2131362724, 14);
        sViewsWithIds.put(2131362725, 15);
        sViewsWithIds.put(R.id.tv_quota_used, 8);
        sViewsWithIds.put(R.id.tv_quota_subtitle, 9);
        sViewsWithIds.put(R.id.btn_get_premium, 16);
    }

}
