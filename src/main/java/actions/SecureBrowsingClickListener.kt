/*
 * Turns a tap on a secure-browsing card into one action on the host activity, chosen by the kind
 * fixed when the listener is made. Two kinds flip a boolean in the activity's shared preferences
 * and then ask the activity to redraw the matching card, so the stored value is that card's only
 * state. The others start another screen, finish the activity, or open the login sheet, whose
 * choice is handed back to the activity as a scan mode.
 */
package actions

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import app.di.DataSource
import app.notifications.NotificationHelper
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.agniwall.view.SecureBrowsingActivity
import com.pelsanix.linkprotector.core.home.view.HomeActivity
import com.pelsanix.linkprotector.core.onboardingandpermissions.view.PermissionsCheckerActivity
import sitelogin.FeatureKey
import sitelogin.LoginAction
import sitelogin.SourceMode

/**
 * The secure-browsing cards: 0 quick scan (switches the quick-scan notification once setup is
 * complete, else opens the setup checker), 1 URL scanner (the home screen's scan field), 2 back,
 * 3 site login (needs the overlay permission, asked with request code 1122), 4 adult filter.
 */
class SecureBrowsingClickListener(
    private val activity: SecureBrowsingActivity,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // Until setup is complete the tap only opens the checker and leaves the stored
                // setting untouched.
                if (!activity.isSetupComplete()) {
                    activity.startActivity(Intent(activity, PermissionsCheckerActivity::class.java))
                } else {
                    val preferences = activity.prefs.getPreferences()
                    // A missing key reads as true, so on a fresh install the first tap stores
                    // false.
                    val on = preferences.getBoolean("QUICK_SCAN_NOTIFICATION", true)
                    preferences.edit().putBoolean("QUICK_SCAN_NOTIFICATION", !on).apply()
                    // apply updates the in-memory preferences at once, so the card redraw already
                    // reads the new value.
                    activity.updateQuickScanCard()
                }
            }
            // With CLEAR_TOP, a home screen already in the task is brought forward and the
            // activities above it are closed instead of a second copy being started.
            1 -> activity.startActivity(
                Intent(activity, HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            )
            2 -> activity.finish()
            3 -> {
                if (Settings.canDrawOverlays(activity)) {
                    // The sheet asks where the site manager keeps its sites; the choice goes on to
                    // onScanModeSelected.
                    activity.dialog.showLogin(
                        NotificationHelper.getNonNullDrawable(activity, R.drawable.ic_site_manager),
                        activity.getString(R.string.secure_browsing_site_login),
                        FeatureKey.SITE_MANAGER,
                        object : LoginAction {
                            // Any source other than REMOTE becomes LOCAL.
                            override fun login(source: DataSource, feature: FeatureKey) =
                                activity.onScanModeSelected(if (source == DataSource.REMOTE) SourceMode.REMOTE else SourceMode.LOCAL)

                            override fun cancel() = activity.dialog.dismiss()
                        },
                        activity.supportFragmentManager
                    ) { Unit }
                } else {
                    @Suppress("DEPRECATION")
                    activity.startActivityForResult(
                        Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${activity.packageName}")),
                        1122
                    )
                }
            }
            else -> {
                val preferences = activity.prefs.getPreferences()
                // A missing key reads as false, so the first tap turns the filter on.
                val blocked = preferences.getBoolean("BLOCK_ADULT", false)
                preferences.edit().putBoolean("BLOCK_ADULT", !blocked).apply()
                activity.updateAdultFilterCard()
            }
        }
    }
}
