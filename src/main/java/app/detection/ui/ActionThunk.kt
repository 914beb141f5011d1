package app.detection.ui

import android.content.Intent
import android.provider.Settings
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import dalnerix.listeners.BrowserFragment
import app.ui3.AppListAdapter
import app.ui.adapter.ScanResultAdapter
import chooser.ChooserCallbacks
import com.facebook.shimmer.ShimmerFrameLayout
import com.pelsanix.linkprotector.core.agniwall.view.SecureBrowsingActivity
import com.pelsanix.linkprotector.core.bulkdetect.view.BulkDetectActivity
import com.pelsanix.linkprotector.core.contactus.view.ContactUsActivity
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity
import com.pelsanix.linkprotector.core.detection.view.QuickScanAlertActivity
import com.pelsanix.linkprotector.core.dalnerix.view.DalneRixActivity
import com.pelsanix.linkprotector.core.premiumpurchase.view.PremiumPurchaseActivity
import app.binding.FormBinding
import solvitix.BrowserResolver
import app.url.UrlNormalizer

/**
 * Parameterless action shared by several screens; [kind] selects what it
 * does with the captured [target] and what it returns.
 */
class ActionThunk(
    val target: Any,
    val kind: Int
) : () -> Any? {

    /**
     * Kinds 2 and 5 return true, 3 returns ChooserCallbacks, 7 and 9 return adapters; every other
     * kind, including the empty kind 8, returns Unit.
     */
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val activity = target as DetailedScanViewActivity
                activity.finish()
            }

            1 -> {
                val activity = target as QuickScanAlertActivity
                activity.finish()
            }

            2 -> {
                val binding = target as FormBinding
                // Runs the favorites quota card's "watch a video" button.
                binding.content.buttonSecondary.callOnClick()
                return true
            }

            3 -> {
                val activity = target as DalneRixActivity
                val callbacks = ChooserCallbacks()
                // Both callbacks hold the activity and act on it whenever they are later invoked.
                callbacks.onCopyClick = {
                    activity.copyUrl()
                }
                callbacks.onShareClick = {
                    activity.shareUrl()
                }
                return callbacks
            }

            4 -> {
                val fragment = target as BrowserFragment
                // Clears the query by setting it to an empty string, not null.
                fragment.query = ""
            }

            5 -> {
                // Only ActivityResultLauncher is checked at runtime, not its Intent type argument;
                // the result goes to that launcher's callback.
                val launcher = target as ActivityResultLauncher<Intent>
                launcher.launch(
                    Intent(
                        /* action = */
                        Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS
                    )
                )
                return true
            }

            6 -> {
                ((target as PremiumPurchaseActivity).binding.shimmerLayout as ShimmerFrameLayout).visibility = View.GONE
            }

            7 -> {
                val it = target as SecureBrowsingActivity
                val browsers = BrowserResolver(it).listBrowsers()
                // Browsers are resolved on each call, so every call builds a fresh adapter and
                // list. All of them show once setup is complete.
                return AppListAdapter(ArrayList<Any>(browsers), it.isSetupComplete(), it.prefs)
            }

            8 -> {}
            9 -> {
                val activity = target as BulkDetectActivity
                return ScanResultAdapter(
                    activity.baseContext,
                    activity.viewModel.resultLiveData.value as ArrayList<UrlNormalizer>? ?: arrayListOf(),
                    activity.supportFragmentManager
                )
            }

            else -> {
                val activity = target as ContactUsActivity
                // Reached for any kind above 9 or below 0: the feedback loader's cancel button
                // closes the loader as ended by the user.
                activity.dismissLoading(true)
            }
        }
        return Unit
    }
}
