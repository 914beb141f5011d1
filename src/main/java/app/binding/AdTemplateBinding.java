package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.ads.nativetemplates.TemplateView;

import app.sync.BaseViewModel;

/**
 * Base for the data binding; the subclass does the change tracking. viewModel should be set
 * through setViewModel so that a rebind is requested.
 */
public abstract class AdTemplateBinding extends ViewDataBinding {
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
        // The last argument is the count of observed local fields; the subclass watches one
        // LiveData, in slot 0.
        super(_bindingComponent, _root, 1);
        this.buttonPrimary = buttonPrimary;
        this.buttonSecondary = buttonSecondary;
        this.layoutTop = layoutTop;
        this.layoutBottom = layoutBottom;
        this.templateView = templateView;
        // headLabel fills headline and buttonText fills callToAction.
        this.headline = headLabel;
        this.body = body;
        this.callToAction = buttonText;
    }

    public abstract void setViewModel(BaseViewModel viewModel);

    public static final  int  NO_INCLUDE = 0;
}
