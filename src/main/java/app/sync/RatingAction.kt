/*
 * Zero-argument action used by rating and exit dialogs, picked by type. Type 0 dismisses the
 * activity's loading dialog and type 1 opens the store listing for this app's package. Any other
 * type finishes the activity.
 */
package app.sync

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

class RatingAction(
    val activity: BaseActivity,
    val type: Int
) :
    () -> Any {
    override fun invoke(): Any {
        when (type) {
            0 -> {
                activity.dismissLoadingDialog(false)
            }

            // Tries the store app's details page first and falls back to the web listing when no
            // app handles that intent.
            1 -> {
                try {
                    activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=${activity.packageName}")
                        )
                    )
                } catch (ex: ActivityNotFoundException) {
                    activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=${activity.packageName}")
                        )
                    )
                }
                // Only this branch returns true, the value that a Boolean-casting caller such as
                // DialogButtonListener reads as "dismiss"; the others return Unit.
                return true
            }

            else -> {
                activity.finish()
            }
        }
        return Unit
    }
}
