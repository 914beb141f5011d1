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

import com.airbnb.lottie.LottieAnimationView

/**
 * Panel with a button, an animation and two text views. The animation source depends on night
 * mode.
 */
@StabilityInferred(parameters = 0)
class ThemedAnimationFragment: LinkDialogFragment() {
    lateinit var binding: PanelBinding
    val fixedCode: Int = 0x04c7
    /** The request code of the notification-permission request this panel makes. */
    val requestCode: Int get() = fixedCode

    /** Run after the button asks for the permission (Home: HomeAction 4, the link hint). */
    var onBtnClickCallback: (() -> Any)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val localInflater = LayoutInflater.from(hostContext)
        val inflate = localInflater.inflate(R.layout.sheet_notification_permission, container, false)
        val view = inflate
        // Tracks the id being checked so a missing view can be reported
        var missingId = R.id.np_allow
        val buttonPrimaryButton = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.np_allow)
        if (buttonPrimaryButton != null) {
            missingId = R.id.home_link_hint_animation
            // Kept as the binding's secondary view so onViewCreated can set its animation.
            val animationView = ViewBindings.findChildViewById<LottieAnimationView>(view, R.id.home_link_hint_animation)
            if (animationView != null) {
                missingId = R.id.sheet_title
                // These two text views are only required to exist.
                if (ViewBindings.findChildViewById<TextView>(view, R.id.sheet_title) != null) {
                    missingId = R.id.sheet_text
                    if (ViewBindings.findChildViewById<TextView>(view, R.id.sheet_text) != null) {
                        // The layout root must be a ScrollView, or the cast throws.
                        val viewOctal = view as ScrollView
                        val panelBinding = PanelBinding(viewOctal, buttonPrimaryButton, animationView, 7)
                        this@ThemedAnimationFragment.binding = panelBinding
                        return viewOctal
                    }
                }
            }
        }
        val missing = view.getResources().getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + missing)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = this.binding
        // The mask 0x30 isolates the night bits; 32 (0x20) means night mode is on.
        val mode = this@ThemedAnimationFragment.getResources().getConfiguration().uiMode and 0x30
        // Secondary holds the animation view stored by onCreateView.
        val animation = b.secondary as LottieAnimationView
        // Night mode gets its own animation
        if (mode == 32) {
            animation.setAnimation(R.raw.notification_permission_night)
        } else {
            animation.setAnimation(R.raw.notification_permission_day)
        }
        val addViewsToOverlay = ClickDispatcher(this, 9)
        (b.primary as AppCompatButton).setOnClickListener(addViewsToOverlay)
    }
}
