/*
 * Zero-argument function: for firstArg 0 it builds a Locale from the activity's stored language,
 * otherwise it finishes the activity.
 */
package onboarding.ui

import com.pelsanix.linkprotector.core.onboardingandpermissions.view.PermissionsCheckerActivity
import java.util.Locale

class ActivityCallback(
  private val activity: PermissionsCheckerActivity,
  private val firstArg: Int,
) : () -> Any {
  override fun invoke(): Any {
    return when (firstArg) {
      0 -> Locale((activity.prefs).getLanguage2())
      else -> activity.finish()
    }
  }
}
