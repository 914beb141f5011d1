/*
 * One lambda type that serves four of the activity's composables, with secondArg choosing which
 * one is called with the supplied Composer.
 */
package onboarding.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.pelsanix.linkprotector.core.onboardingandpermissions.view.PermissionsCheckerActivity

class PermissionsRecomposeLambda(
  private val activity: PermissionsCheckerActivity,
  private val firstArg: Int,
  private val secondArg: Int,
) : (Composer, Int) -> Unit {
  override fun invoke(firstParam: Composer, secondParam: Int) {
    // 0 calls the status icon, 1 the content, 2 the status list and any other value the header;
    // each gets firstArg with its lowest bit set, so 6 becomes 7, through updateChangedFlags.
    when (secondArg) {
      0 -> activity.showStatusIcon(
        firstParam,
        updateChangedFlags(firstArg or 1),
      )

      1 -> activity.showContent(
        firstParam,
        updateChangedFlags(firstArg or 1),
      )

      2 -> activity.showStatusList(
        firstParam,
        updateChangedFlags(firstArg or 1),
      )

      else -> activity.showHeader(
        firstParam,
        updateChangedFlags(firstArg or 1),
      )
    }
  }
}
