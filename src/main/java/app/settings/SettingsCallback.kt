/*
 * Wraps one integer id as a no-argument function that dialogs call on dismiss or confirm. Across
 * the settings listeners, id 0 goes to the browser picker, 1 to the language dialog, 2 to the
 * no-network dialog, and 3 and 4 to the chooser dialog's two actions.
 */
package app.settings

import android.content.Intent
import android.provider.Settings
import app.data.ActionDispatcher
import com.pelsanix.linkprotector.core.settings.view.SettingsActivity

/**
 * Ids 0, 1 and 3 clear a dialog reference on the activity; 2 and 4 return true; any other id
 * returns a new SettingsActions.
 */
class SettingsCallback(
    private val activity: SettingsActivity,
    private val id: Int
) : () -> Any? {
    override fun invoke(): Any? {
        return when (id) {
            0 -> {
                activity.defaultBrowserFragment = null
                Unit
            }

            1 -> {
                activity.favoritesFragment = null
                Unit
            }

            2 -> {
                ActionDispatcher(activity)
                true
            }

            3 -> {
                activity.chooserFragment = null
                Unit
            }

            4 -> {
                // The screen opens through the activity's result launcher, so the return is
                // delivered to the callback registered with that launcher, not to this object.
                activity.resultLauncher.launch(Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS))
                true
            }

            else -> SettingsActions(activity)
        }
    }
}
