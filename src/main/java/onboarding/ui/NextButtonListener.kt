/*
 * Click listener for the onboarding pager's button, working in one of two modes chosen by which
 * constructor is used. Mode 0 only pages forward and closes the activity on the last page. Mode 1
 * reads the key of the page fragment currently shown and advances only when that page's permission
 * is already granted, otherwise it asks the activity to request it. On the overlay page a granted
 * permission finishes the activity instead of paging on.
 */
package onboarding.ui

import android.content.ComponentName
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import app.binding.CardAnimationBinding
import com.pelsanix.linkprotector.core.onboardingandpermissions.view.OnboardNewUserConfigActivity
import com.pelsanix.linkprotector.feature.services.UrlInterceptorService
import util.findFragment

class NextButtonListener private constructor(
  private val mode: Int,
  private val activity: OnboardNewUserConfigActivity,
  private val binding: CardAnimationBinding,
) :
  View.OnClickListener {

  /**
   * Argument order chooses the mode: activity first gives mode 0 (plain paging), binding first
   * gives mode 1 (permission-gated paging).
   */
  constructor(activity: OnboardNewUserConfigActivity, binding: CardAnimationBinding) :
    this(0, activity, binding)

  constructor(binding: CardAnimationBinding, activity: OnboardNewUserConfigActivity) :
    this(1, activity, binding)

  override fun onClick(view: View) {
    when (mode) {
      0 -> {
        // go to the next page of the pager, or close the screen on the last page
        // (reading the adapter fails if it has not been set up yet)
        activity.fragmentAdapter
        val pager = binding.vpPermissions
        // With 3 pages, items 0 and 1 advance and item 2 finishes; with no adapter the limit is
        // -1, so a click finishes the activity.
        if (pager.currentItem < (pager.adapter?.itemCount ?: 0) - 1) {
          pager.currentItem++
        } else {
          activity.finish()
        }
      }

      else -> {
        // move on when the permission of the current page is granted, otherwise ask for it
        val pager = binding.vpPermissions
        // When no page fragment is found, the click does nothing.
        if (pager.findFragment(activity.supportFragmentManager) != null) {
          val arg =
            (pager.findFragment(activity.supportFragmentManager) as LottieTitleDescPagerFragment).argument
          if (arg == "BROWSER") {
            // The second value of the pair tells whether this app is the default browser.
            if (activity.permissionsChecker.getDefaultBrowser().second) {
              pager.currentItem++
            } else {
              activity.requestPermission(pager)
            }
          } else if ((pager.findFragment(activity.supportFragmentManager) as LottieTitleDescPagerFragment).argument == "SECURE_BROWSING") {
            // Same colon-separated accessibility-list check as the page fragment's onResume; a
            // null list counts as not granted.
            val cn = ComponentName(activity, UrlInterceptorService::class.java)
            val flat = Settings.Secure.getString(
              activity.contentResolver,
              Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
            )
            val enabled = flat != null && TextUtils.SimpleStringSplitter(':').also {
              it.setString(flat)
            }.any { ComponentName.unflattenFromString(it) == cn }
            if (enabled) {
              pager.currentItem++
            } else {
              activity.requestPermission(pager)
            }
          } else if ((pager.findFragment(activity.supportFragmentManager) as LottieTitleDescPagerFragment).argument == "DOO") {
            if (Settings.canDrawOverlays(activity)) {
              activity.finish()
            } else {
              activity.requestPermission(pager)
            }
          }
        }
      }
    }
  }
}
