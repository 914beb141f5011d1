/*
 * Declares the data-binding class for the quota card: the view slots it exposes, the view model
 * that drives ad visibility, and a bind factory that builds the concrete AdTemplateBindingImpl.
 * bind looks up the views, makes incNativeAd the same view as templateView, tags the root and
 * forces a first full rebind. After that, executeBindings in the subclass reads the view model.
 */
package app.binding;

import com.pelsanix.linkprotector.R;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.ads.nativetemplates.TemplateView;

import app.sync.BaseViewModel;

public abstract class AdTemplateBinding extends ViewDataBinding {
    /**
     * Assign it through setViewModel, which also marks the binding dirty; assigning the field
     * directly schedules no rebind.
     */
    public BaseViewModel viewModel;

    public final AppCompatButton buttonPrimary;

    public final AppCompatButton buttonSecondary;

    public final ConstraintLayout layoutTop;

    public final ConstraintLayout layoutBottom;

    public final TemplateView templateView;

    public final TextView headline;

    public final TextView body;

    public final TextView callToAction;

    public AdTemplateBinding(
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
        // The 1 tells ViewDataBinding to reserve one observed local field, which is the
        // subscriptions LiveData that the subclass registers as field 0.
        super(_bindingComponent, _root, 1);
        this.buttonPrimary = buttonPrimary;
        this.buttonSecondary = buttonSecondary;
        this.layoutTop = layoutTop;
        this.layoutBottom = layoutBottom;
        this.templateView = templateView;
        this.headline = headLabel;
        this.body = body;
        this.callToAction = buttonText;
    }

    /** The reward section (quota, "watch a video"); only set by bind. */
    public View clReward;

    /** The native ad; the same view as templateView. */
    public TemplateView incNativeAd;

    public abstract void setViewModel(BaseViewModel viewModel);

    /**
     * Binds the quota card (layout_quota_manager) included in the favorites and site manager
     * screens.
     */
    public static AdTemplateBinding bind(View view) {
        // The binding component passed here is null. findViewById returns null for an id that is
        // not in the layout, and that null is stored as is. headline, body and callToAction
        // receive the quota left, quota used and subtitle texts.
        AdTemplateBindingImpl binding = new AdTemplateBindingImpl(null, view,
                view.findViewById(R.id.btn_get_premium), view.findViewById(R.id.btn_watch_video),
                view.findViewById(com.pelsanix.linkprotector.R.id.layout_top),
                view.findViewById(com.pelsanix.linkprotector.R.id.layout_bottom),
                view.findViewById(com.pelsanix.linkprotector.R.id.template_view),
                view.findViewById(R.id.tv_quota_left), view.findViewById(R.id.tv_quota_used), view.findViewById(R.id.tv_quota_subtitle));
        binding.clReward = view.findViewById(R.id.ll_reward);
        binding.incNativeAd = binding.templateView;
        // setRootTag links the root view to this binding. invalidateAll then sets the full-rebind
        // flag and requests a rebind, so the ad views get their first visibility.
        binding.setRootTag(view);
        binding.invalidateAll();
        return binding;
    }

    public static final  int  NO_INCLUDE = 0;
}
