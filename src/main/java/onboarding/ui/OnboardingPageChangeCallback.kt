/*
 * Sets the button and status texts under the onboarding pager each time a page is selected,
 * according to whether that page's permission is already granted. It finds the fragment for the
 * current item, reads its key and runs the same default-browser, accessibility-service and overlay
 * checks as the page fragment and the button listener. Granted pages get the continue and given
 * texts, denied pages the denied status with a page-specific button text. Pages with any other key
 * leave both texts as they were.
 */
package onboarding.ui

import android.content.ComponentName
import android.provider.Settings
import android.text.TextUtils
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.binding.CardAnimationBinding
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.onboardingandpermissions.view.OnboardNewUserConfigActivity
import com.pelsanix.linkprotector.feature.services.UrlInterceptorService
import util.findFragment

class OnboardingPageChangeCallback(
  private val binding: CardAnimationBinding,
  private val activity: OnboardNewUserConfigActivity
) : ViewPager2.OnPageChangeCallback() {
  override fun onPageSelected(position: Int) {
    super.onPageSelected(position)
    val pagina = binding.vpPermissions
    // When findFragment yields null, the texts are left unchanged.
    if (pagina.findFragment(activity.supportFragmentManager) == null) {
      return
    }
    val arg =
      (binding.vpPermissions.findFragment(activity.supportFragmentManager) as LottieTitleDescPagerFragment).argument
    // set the button and status texts according to the permission of the current page
    if (arg == "BROWSER") {
      // The second value of the pair tells whether this app is the default browser.
      if (activity.permissionsChecker.getDefaultBrowser().second) {
        (binding.animation as TextView).text = activity.getString(R.string.permission_continue)
        binding.title.text = activity.getString(R.string.permission_given)
      } else {
        binding.title.text = activity.getString(R.string.permission_denied)
        (binding.animation as TextView).text =
          activity.getString(R.string.permission_explanation_buttontext)
      }
    } else if ((binding.vpPermissions.findFragment(activity.supportFragmentManager) as LottieTitleDescPagerFragment).argument == "SECURE_BROWSING") {
      val cn = ComponentName(activity, UrlInterceptorService::class.java)
      val flat = Settings.Secure.getString(
        activity.contentResolver,
        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
      )
      // Granted when any entry of the colon-separated enabled-services list parses to this app's
      // UrlInterceptorService; a null list counts as not granted.
      val enabled = flat != null && TextUtils.SimpleStringSplitter(':').also {
        it.setString(
          flat
        )
      }.any { ComponentName.unflattenFromString(it) == cn }

      // The view named animation carries the button text and title carries the status text.
      if (enabled) {
        (binding.animation as TextView).text = activity.getString(R.string.permission_continue)
        binding.title.text = activity.getString(R.string.permission_given)
      } else {
        binding.title.text = activity.getString(R.string.permission_denied)
        (binding.animation as TextView).text = activity.getString(R.string.accessibility_service_usage)
      }
    } else if ((binding.vpPermissions.findFragment(activity.supportFragmentManager) as LottieTitleDescPagerFragment).argument == "DOO") {
      val permissionGranted = Settings.canDrawOverlays(activity)
      if (permissionGranted) {
        (binding.animation as TextView).text = activity.getString(R.string.permission_continue)
        binding.title.text = activity.getString(R.string.permission_given)
      } else {
        (binding.animation as TextView).text = activity.getString(R.string.accessibility_service_usage)
        binding.title.text = activity.getString(R.string.permission_denied)
      }
    }
  }
}
