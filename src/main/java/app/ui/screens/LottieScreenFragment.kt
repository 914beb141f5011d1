package app.ui.screens

import com.pelsanix.linkprotector.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.compose.runtime.internal.StabilityInferred
import androidx.viewbinding.ViewBindings

import app.binding.PanelBinding
import app.detection.ui.ClickDispatcher
import app.sync.LinkDialogFragment
import app.ui.clicks.ActionClickListener

import com.airbnb.lottie.LottieAnimationView

/**
 * Panel with one button, five animation views and seven text views. Every one must exist or
 * onCreateView throws.
 */
@StabilityInferred(parameters = 0)
class LottieScreenFragment : LinkDialogFragment() {
    /**
     * Set only by onCreateView and read in onViewCreated, so it must not be read before the view
     * is created.
     */
    lateinit var binding: PanelBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates from hostContext rather than the passed inflater, so the layout takes
        // hostContext's theme.
        val localInflater = LayoutInflater.from(hostContext)
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        val inflate = localInflater.inflate(R.layout.sheet_premium_upsell, container, false)
        val view = inflate
        // Tracks the id being checked so a missing view can be reported
        var missingId = R.id.up_buy
        // Views are checked one by one in this order. missingId is moved forward before each
        // lookup, so a failure reports the first absent id.
        val buttonPrimaryButton = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.up_buy)
        if (buttonPrimaryButton != null) {
            missingId = R.id.home_link_hint_animation
            if (ViewBindings.findChildViewById<LottieAnimationView>(view, R.id.home_link_hint_animation) != null) {
                missingId = R.id.up_animation_2
                if (ViewBindings.findChildViewById<LottieAnimationView>(view, R.id.up_animation_2) != null) {
                    missingId = R.id.up_animation_3
                    if (ViewBindings.findChildViewById<LottieAnimationView>(view, R.id.up_animation_3) != null) {
                        missingId = R.id.up_animation_4
                        if (ViewBindings.findChildViewById<LottieAnimationView>(view, R.id.up_animation_4) != null) {
                            missingId = R.id.up_animation_5
                            if (ViewBindings.findChildViewById<LottieAnimationView>(view, R.id.up_animation_5) != null) {
                                missingId = R.id.sheet_title
                                // These text views are only required to exist and are not kept.
                                if (ViewBindings.findChildViewById<TextView>(view, R.id.sheet_title) != null) {
                                    missingId = R.id.sheet_text
                                    if (ViewBindings.findChildViewById<TextView>(view, R.id.sheet_text) != null) {
                                        missingId = R.id.up_feature_1
                                        if (ViewBindings.findChildViewById<TextView>(view, R.id.up_feature_1) != null) {
                                            missingId = R.id.up_feature_2
                                            if (ViewBindings.findChildViewById<TextView>(view, R.id.up_feature_2) != null) {
                                                missingId = R.id.up_feature_3
                                                if (ViewBindings.findChildViewById<TextView>(view, R.id.up_feature_3) != null) {
                                                    missingId = R.id.up_feature_4
                                                    if (ViewBindings.findChildViewById<TextView>(view, R.id.up_feature_4) != null) {
                                                        missingId = R.id.up_not_now
                                                        val secondaryText = ViewBindings.findChildViewById<TextView>(view, R.id.up_not_now)
                                                        if (secondaryText != null) {
                                                            // The layout root must be a ScrollView; anything
                                                            // else throws ClassCastException.
                                                            val viewAgree = view as ScrollView
                                                            // Only the button and the last text view are stored.
                                                            // The other views are checked for presence only.
                                                            val panelBinding = PanelBinding(viewAgree, buttonPrimaryButton, secondaryText, 2)
                                                            this@LottieScreenFragment.binding = panelBinding
                                                            return viewAgree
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
        // The resource name makes the message readable. An id unknown to these resources throws
        // instead.
        val missing = view.getResources().getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + missing)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The casts below match what onCreateView stored: primary is the button, secondary the
        // last text view.
        val b = this.binding
        val primaryListener = ActionClickListener(11, this, b)
        (b.primary as AppCompatButton).setOnClickListener(primaryListener)
        val secondaryListener = ClickDispatcher(this, 8)
        (b.secondary as TextView).setOnClickListener(secondaryListener)
    }
}
