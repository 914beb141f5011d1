/*
 * Composable lambda that calls the activity's showAnimation with two stored ints and the supplied
 * Composer.
 */
package onboarding.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.pelsanix.linkprotector.core.onboardingandpermissions.view.PermissionsCheckerActivity

class PermissionsFooterLambda(
  private val activity: PermissionsCheckerActivity,
  private val firstArg: Int,
  private val secondArg: Int,
  private val thirdArg: Int,
) :
  Function2<Composer?, Int, Unit> {
  override fun invoke(firstParam: Composer?, secondParam: Int) {
    // thirdArg with its lowest bit set, so 2 becomes 3, goes through updateChangedFlags as the
    // changed flags.
    activity.showAnimation(
      firstArg,
      secondArg,
      firstParam,
      updateChangedFlags(thirdArg or 1)
    )
  }
}
