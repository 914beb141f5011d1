package app.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.browser.BrowserChooserDialog
import app.data.ActionDispatcher
import app.di.DataSource
import app.favorites.handlers.ValueProvider
import app.notifications.NotificationHelper
import app.parser.BundleParser
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.dalnerix.view.DalneRixActivity
import com.pelsanix.linkprotector.core.settings.view.SettingsActivity
import sitelogin.BrowserPickerSheet
import sitelogin.FeatureKey

/**
 * Click listener for settings items, differentiated by [action].
 *
 * Actions:
 * 0 -> Privacy Policy
 * 1 -> Theme dialog
 * 2 -> Site Manager data source
 * 3 -> Favorites data source
 * 4 -> Network-dependent action, or a no-network dialog when offline
 * 5 -> Chooser dialog leading to the default apps settings
 * 6 -> Back button
 * any other -> Default browser picker
 */
class SettingsClickListener(
    private val activity: SettingsActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> { // Open Privacy Policy inside app
                // The address goes in the "URL" extra and opens in the app's own browser activity.
                val intent = Intent(activity.baseContext, DalneRixActivity::class.java).apply {
                    putExtra("URL", "https://policy.example/privacy-policy/")
                }
                activity.startActivity(intent)
            }

            1 -> { // Theme dialog
                val dialog = activity.appSettingsLazy.value
                dialog.showWithChoice(
                    activity.supportFragmentManager,
                    activity.prefs.getThemeMode(),
                    BundleParser(activity)
                )
            }

            2 -> { // Storage/Data Source selection for Site Manager
                val dialog = activity.storageLazy.value
                dialog.showChoices(
                    activity.supportFragmentManager,
                    DataSource.valueOf(activity.prefs.getFeatureStatus(FeatureKey.SITE_MANAGER)),
                    activity.browserLazy.value,
                    FeatureKey.SITE_MANAGER // Site Manager
                )
            }

            3 -> { // Storage/Data Source selection for Favorites
                val dialog = activity.storageLazy.value
                dialog.showChoices(
                    activity.supportFragmentManager,
                    DataSource.valueOf(activity.prefs.getFeatureStatus(FeatureKey.FAVORITES)),
                    activity.browserLazy.value,
                    FeatureKey.FAVORITES // Favorites
                )
            }

            4 -> { // Needs a network connection
                // Online, constructing ActionDispatcher performs the action. Offline, the dialog's
                // callback (id 2) constructs the same dispatcher.
                if (NotificationHelper.isNetworkAvailable(activity)) {
                    ActionDispatcher(activity)
                } else {
                    activity.showAnimatedDialog(
                        -1, activity.getString(R.string.no_network), activity.getString(R.string.no_network_description),
                        activity.getString(R.string.ok), SettingsCallback(activity, 2), true,
                        ValueProvider(14)
                    )
                }
            }

            5 -> { // Chooser dialog for the default apps settings
                // Kept on the activity so SettingsCallback 3 can clear it. Callback 4 opens the
                // system default apps settings.
                val chooser = BrowserChooserDialog().also {
                    activity.chooserFragment = it
                }
                chooser.showDialog(
                    activity.supportFragmentManager,
                    SettingsCallback(activity, 3),
                    SettingsCallback(activity, 4)
                )
            }

            // Closes the settings screen.
            6 -> activity.finish()

            else -> { // Default Browser Settings (Pick a new Default Browser)
                val dialog = BrowserPickerSheet()
                dialog.arguments = Bundle().apply {
                    putBoolean("PARAM_IS_CHANGE_BROWSER", true)
                }
                // Kept on the activity so SettingsCallback 0 clears it when the sheet is
                // dismissed.
                activity.defaultBrowserFragment = dialog
                val onDismiss = SettingsCallback(activity, 0)
                dialog.changeMode = true
                dialog.url = ""
                dialog.onDismiss = onDismiss
                dialog.show(activity.supportFragmentManager, "")
            }
        }
    }
}
