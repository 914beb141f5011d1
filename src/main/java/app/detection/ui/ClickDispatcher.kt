/*
 * Routes a click to one of many screen actions chosen by [kind], casting the captured target to
 * the type that branch expects. Most branches close a screen, dismiss a dialog or fragment, or
 * forward the click to another view. Others open a system or store page, request a permission,
 * copy an order id or start the premium purchase screen. A target of the wrong type for its kind
 * throws a ClassCastException at click time, not at construction.
 */
package app.detection.ui

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import app.dialogs.AttentionDialogState
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.detection.view.QuickScanAlertActivity
import com.pelsanix.linkprotector.core.dalnerix.view.DalneRixActivity
import com.pelsanix.linkprotector.core.dalnerix.view.DalneRixSettingsActivity
import com.pelsanix.linkprotector.core.onboardingandpermissions.view.OnboardNewUserConfigActivity
import com.pelsanix.linkprotector.core.premiumpurchase.view.PremiumPurchaseActivity
import com.pelsanix.linkprotector.core.qrscanner.view.QRScannerActivity
import com.pelsanix.linkprotector.core.splash.view.SplashActivity
import app.binding.AdCardBinding
import app.binding.MainContentBinding
import app.ui.screens.LottieScreenFragment
import app.ui.screens.PremiumPurchaseFragment
import app.ui.screens.ThemedAnimationFragment
import app.quickscan.overlay.QuickScanOverlay
import app.billing.SubscriptionDetailFragment
import app.utils.showToast

/**
 * Click listener shared by several screens; [kind] selects the action
 * performed on the captured [target]. (R8 had merged Material's text-field end-icon clicks into it
 * as kinds 5 to 7: they are in ClickDispatcherLibraryParts.kt, out of the build.)
 */
class ClickDispatcher(
    val target: Any,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val activity = target as QuickScanAlertActivity
                // Opens the overlay permission page for this app only, through a URI of the form
                // package:<this package name>.
                activity.startActivity(
                    Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:${activity.packageName}")
                    )
                )
            }

            1 -> {
                val binding = target as MainContentBinding
                // Forwards the click so the action button's own listener runs, as if the user had
                // tapped that button.
                binding.actionButton.callOnClick()
            }

            2 -> {
                val activity = target as DalneRixActivity
                activity.finish()
            }

            3 -> {
                val activity = target as DalneRixSettingsActivity
                activity.finish()
            }

            4 -> {
                val activity = target as OnboardNewUserConfigActivity
                activity.finish()
            }

            8 -> {
                val fragment = target as LottieScreenFragment
                fragment.dismiss()
            }

            9 -> {
                val fragment = target as ThemedAnimationFragment
                // The fragment's fixedCode is the request code the permission result will carry.
                // The callback below runs right after the request is made, without waiting for the
                // user's answer.
                ActivityCompat.requestPermissions(
                    fragment.requireActivity(),
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    fragment.fixedCode
                )
                fragment.onBtnClickCallback?.invoke()
            }

            10 -> {
                val activity = target as PremiumPurchaseActivity
                activity.onBackPressedDispatcher.onBackPressed()
            }

            11 -> {
                val fragment = target as PremiumPurchaseFragment
                fragment.dismiss()
            }

            12 -> {
                val direction = target as NavDirections
                // The controller is looked up from the clicked view, so that view must sit inside
                // a navigation host or the lookup throws.
                Navigation.findNavController(view).navigate(direction)
            }

            13 -> {
                val activity = target as QRScannerActivity
                activity.finish()
            }

            15 -> {
                val dialog = target as Dialog
                dialog.dismiss()
            }

            16 -> {
                val localCancel = target as () -> Unit
                localCancel.invoke()
            }

            17 -> {
                // Both the copy and the toast are skipped when the fragment has no context, and a
                // null order id is passed on as null to both the clip and the message.
                val fragment = target as SubscriptionDetailFragment
                fragment.context
                    ?.getSystemService(Context.CLIPBOARD_SERVICE)
                    ?.let { it as ClipboardManager }
                    ?.let {
                        val clip = ClipData.newPlainText("", fragment.subscription?.orderId)
                        it.setPrimaryClip(clip)
                    }
                fragment.context?.let { ctx ->
                    val str = fragment.getString(R.string.copied_msg, fragment.subscription?.orderId)
                    ctx.showToast(str)
                }
            }

            18 -> {
                val activity = target as SplashActivity
                // Tries the store app's market link first. If no activity handles it, the click
                // falls back to the web page for the same package id.
                try {
                    val appStoreIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=${activity.packageName}")
                    )
                    activity.startActivity(appStoreIntent)
                } catch (e: ActivityNotFoundException) {
                    val appStoreIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=${activity.packageName}")
                    )
                    activity.startActivity(appStoreIntent)
                }
            }

            19 -> {
                val state = target as AttentionDialogState
                // The state hands itself to its own action, so the handler receives the same state
                // object that was clicked.
                state.onAction.invoke(state)
            }

            20 -> {
                val binding = target as AdCardBinding
                (binding.card as CardView).callOnClick()
            }

            else -> {
                // Any kind without its own branch, such as 14, ends here, and the event is logged
                // before the target is cast.
                AnalyticsLogger.logEvent(AnalyticsEvent.DOO_PREMIUM)
                val overlay = target as QuickScanOverlay
                overlay.also {
                    val intent = Intent(
                        it.context,
                        PremiumPurchaseActivity::class.java
                    )
                    // The new-task flag lets the start succeed from a context that is not an
                    // Activity. The overlay is removed only after the start call returns.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    it.context.startActivity(intent)
                }
                overlay.removeOverlay()
            }
        }
    }
}
