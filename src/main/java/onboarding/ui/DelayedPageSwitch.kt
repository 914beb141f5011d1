package onboarding.ui

import com.pelsanix.linkprotector.core.onboardingandpermissions.view.OnboardNewUserConfigActivity
import kotlinx.coroutines.delay

// waits a moment before switching the pager to the given page

suspend fun delayedPageSwitch(
  activity: OnboardNewUserConfigActivity,
  nultaPagina: Int
) {
  // The switch happens only if the coroutine is still active after 800 ms; nultaPagina is an
  // absolute page index.
  delay(800)
  val viewPager = activity.binding.vpPermissions
  viewPager.currentItem = nultaPagina
}
