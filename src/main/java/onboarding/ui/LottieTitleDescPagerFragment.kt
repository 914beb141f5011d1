/*
 * Shows one onboarding page whose title, explanation and Lottie animation are chosen by a string
 * key read from the fragment's bundle in onCreate. onCreateView inflates the layout and creates
 * the browser resolver that onResume later queries, and onViewCreated then fills the views for the
 * key. On each resume the fragment checks the permission that matches its page (default browser,
 * accessibility service or drawing over other apps) and dismisses the held dialog once that
 * permission is granted. The button listener and page-change callback read the public argument
 * field to decide what the button does and says.
 */
package onboarding.ui

import android.content.ComponentName
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import androidx.fragment.app.Fragment
import app.binding.ImageTextBinding
import app.sync.LinkDialogFragment
import app.ui.auth.ILottieDescInteractor
import solvitix.BrowserResolver
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.feature.services.UrlInterceptorService

// This fragment will override onViewCreated, set the arguments sent in BUNDLE to the texts and show the animations accordingly
class LottieTitleDescPagerFragment : Fragment(), ILottieDescInteractor {
  /**
   * Created in onCreateView; onResume reads it only on the BROWSER page.
   */
  lateinit var packageUtils: BrowserResolver
  lateinit var binding: ImageTextBinding
  /**
   * Page key; it stays empty when there is no bundle or key, and then onViewCreated fills nothing
   * and onResume never dismisses the dialog.
   */
  var argument: String = ""
  /**
   * Dialog held for this page; onResume dismisses and clears it once the page's permission is
   * granted.
   */
  var dialog: LinkDialogFragment? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Getting the argument sent in the bundle
    arguments?.let {
      argument = it.getString("LOTTIE_FRAGMENT_ARGUMENT") ?: ""
    }
  }

  override fun onResume() {
    super.onResume()
    // Any exception from the checks below, such as requireContext on a detached fragment, is
    // swallowed so resume never fails, and the dialog then stays open.
    try {
      // Dismiss the dialog once the permission of this page has been granted
      val browserPermission = argument == "BROWSER" && packageUtils.getDefaultBrowser().second
      // The secure setting lists enabled accessibility services as colon-separated flattened
      // component names; the page counts as granted when any entry parses to this app's
      // UrlInterceptorService, so in a two-entry list either entry may match, and a null setting
      // counts as not granted.
      val accessibilityPermission = if (argument == "SECURE_BROWSING") {
        val context = requireContext()
        val cn = ComponentName(context, UrlInterceptorService::class.java)
        val flat = Settings.Secure.getString(
          context.contentResolver,
          Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        )
        flat != null && TextUtils.SimpleStringSplitter(':').also { it.setString(flat) }.any {
          ComponentName.unflattenFromString(it) == cn
        }
      } else {
        false
      }
      // The overlay page, keyed DOO, counts as granted when the app may draw over other apps.
      val floatingOverlay: Boolean =
        argument == "DOO" && Settings.canDrawOverlays(requireContext())
      if (

        browserPermission ||
        accessibilityPermission ||
        floatingOverlay
      ) {

        dialog?.dismiss()
        // Clearing the reference stops a later resume from dismissing the same dialog again.
        dialog = null
      }
    } catch (_: Exception) {
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val baseContext = requireContext()
    packageUtils = BrowserResolver(baseContext)
    // attachToRoot is false because the fragment framework attaches the returned view itself.
    val view = LayoutInflater.from(requireContext())
      .inflate(R.layout.image_text, container, false)
    // binding is assigned here, and onViewCreated relies on it, so this must run first.
    binding = ImageTextBinding.bind(view)
    return view
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // the following is the logic for what to show on each page
    // depending on the argument sent in the bundle
    if (argument == "BROWSER") {
      // On the BROWSER page the animation is set but playAnimation is not called, as also on the
      // SILENT_NOTIFICATION page.
      binding.imageView.text = getString(R.string.set_browser)
      (binding.subtitleView as TextView).text = getString(R.string.default_browser_explanation)
      (binding.titleView as LottieAnimationView).setAnimation(R.raw.set_default_browser)
    } else {
      // A key outside the six handled here leaves the layout's default texts and animation.
      if (argument == "SILENT_NOTIFICATION") {
        binding.imageView.text = getString(R.string.silent_notifications_message)
        (binding.subtitleView as TextView).text = getString(R.string.silent_notifications_explanation)
        (binding.titleView as LottieAnimationView).setAnimation(R.raw.silent_notification)
      } else if (argument == "SECURE_BROWSING") {
        binding.imageView.text = getString(R.string.secure_browsing)
        (binding.subtitleView as TextView).text = getString(R.string.secure_browsing_axspi_explanation)
        (binding.titleView as LottieAnimationView).setAnimation(R.raw.secure_browsing)
        (binding.titleView as LottieAnimationView).playAnimation()
      } else if (argument == "DOO") {
        binding.imageView.text = getString(R.string.floating_overlay)
        (binding.subtitleView as TextView).text = getString(R.string.floating_overlay_explanation)
        (binding.titleView as LottieAnimationView).setAnimation(R.raw.floating_overlay)
        (binding.titleView as LottieAnimationView).playAnimation()
      } else if (argument == "ADFREE") {
        binding.imageView.text = getString(R.string.adfree)
        (binding.subtitleView as TextView).text = getString(R.string.adfree_explanation)
        (binding.titleView as LottieAnimationView).setAnimation(R.raw.adfree)
        (binding.titleView as LottieAnimationView).playAnimation()
      } else if (argument == "BROWSING") {
        // BROWSING is the only page whose animation loops, with repeatCount set to Int.MAX_VALUE
        // before playback.
        binding.imageView.text = getString(R.string.browsing)
        (binding.subtitleView as TextView).text = getString(R.string.browsing_explanation)
        (binding.titleView as LottieAnimationView).setAnimation(R.raw.browsing)
        (binding.titleView as LottieAnimationView).repeatCount = Int.MAX_VALUE
        (binding.titleView as LottieAnimationView).playAnimation()
      }
    }
  }
}
