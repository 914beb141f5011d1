package onboarding.ui

import androidx.viewpager2.widget.ViewPager2
import com.pelsanix.linkprotector.core.onboardingandpermissions.view.OnboardNewUserConfigActivity

class PermissionGrantedHandler(
  private val activity: OnboardNewUserConfigActivity,
  private val pager: ViewPager2
) : (String, Boolean) -> Unit {
  /**
   * permissionType and isGranted do not affect the result; the pager advances on every call,
   * except on the last page.
   */
  override fun invoke(permissionType: String, isGranted: Boolean) {
    // go to the next page of the pager unless this is the last page
    // (reading the adapter fails if it has not been set up yet)
    activity.fragmentAdapter
    if (pager.currentItem < (pager.adapter?.itemCount ?: 0) - 1) {
      pager.currentItem++
    }
  }
}
