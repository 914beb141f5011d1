/*
 * Composable content lambda that calls the activity's showPermissionCard with its four stored
 * values, the supplied Composer and the derived flags.
 */
package onboarding.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.pelsanix.linkprotector.core.onboardingandpermissions.view.PermissionsCheckerActivity
import onboarding.model.PermissionCardType

class PermissionsContent(
  private val activity: PermissionsCheckerActivity,
  private val firstArg: String,
  private val secondArg: String,
  private val thirdArg: PermissionCardType,
  private val fourthArg: String,
  private val fifthArg: Int,
  private val sixthArg: Int,
) : (Composer, Int) -> Unit {
  override fun invoke(firstParam: Composer, secondParam: Int) {
    // The changed flags are fifthArg with its lowest bit forced on, so 4 becomes 5, passed through
    // updateChangedFlags; sixthArg passes through unchanged.
    activity.showPermissionCard(
      firstArg,
      secondArg,
      thirdArg,
      fourthArg,
      firstParam,
      updateChangedFlags(fifthArg or 1),
      sixthArg,
    )
  }
}
