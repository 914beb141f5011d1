/*
 * Bundles many small Home-screen callbacks into one function object, where the id fixed at
 * construction picks the branch that invoke runs against the HomeActivity. Most branches change
 * activity state or preferences and return Unit. Ids 2, 11 and any unlisted id open the
 * default-apps settings and return true, id 3 returns a new BrowserResolver, and id 9 returns a
 * new ThemedAnimationFragment. Instances are handed to dialogs and sheets as callbacks, so the id
 * chosen there decides what those dialogs trigger later: HomeClickListener passes ids 1, 2, 7 and
 * 8, and id 9 wires its sheet to id 4.
 */
package app.home.callbacks

import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.lifecycle.viewModelScope
import com.pelsanix.linkprotector.core.home.view.HomeActivity
import com.pelsanix.linkprotector.core.onboardingandpermissions.view.OnboardNewUserConfigActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.notifications.NotificationHelper
import app.ui.screens.ThemedAnimationFragment
import app.crash.CrashReporter
import solvitix.BrowserResolver

class HomeAction(
    @JvmField val activity: HomeActivity,
    @JvmField val id: Int
) : () -> Any {

    override fun invoke(): Any {
        val homeActivity = activity

        // The when is an expression, so each branch's last value is what invoke returns.
        return when (id) {

            // ---------------- ONBOARDING ----------------
            0 -> {
                homeActivity.prefs.editor()
                    .putBoolean("ONBOARDING_FLAG", true)
                    .apply()
                // The permission pager opens on top of Home; it finishes itself on its last page.
                homeActivity.startActivity(Intent(homeActivity, OnboardNewUserConfigActivity::class.java))

                // Only one follow-up is chosen. On Android 13 or later, with notification
                // permission missing and not declined before, the permission sheet is shown;
                // otherwise the link hint is shown unless ONBOARDING_LINK_FLAG is already true.
                // For example, on Android 12 the first test fails and only the hint flag is
                // checked.
                if (
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                    !NotificationHelper.hasNotificationPermission(homeActivity) &&
                    !homeActivity.prefs.sharedPreferences().getBoolean("NOTIF_DECLINED", false)
                ) {
                    val sheet = homeActivity.notificationPermissionDialog
                    try {
                        // The visibility check keeps a repeated call from showing the same sheet
                        // twice.
                        if (!sheet.isVisible) {
                            sheet.show(homeActivity.supportFragmentManager, "")
                        }
                    } catch (e: Exception) {
                        // An exception from showing the sheet is recorded and not rethrown, so the
                        // branch still returns Unit.
                        CrashReporter.getInstance().recordException(e)
                    }

                } else if (
                    !homeActivity.prefs.sharedPreferences().getBoolean("ONBOARDING_LINK_FLAG", false)
                ) {
                    homeActivity.showOnboardingLinkHint()
                }
                Unit
            }

            1 -> {
                // Ids 1, 10 and 12 each only drop the activity's reference to the onboarding
                // browser dialog; HomeClickListener passes id 1 to that dialog.
                homeActivity.onBoardingChooseBrowserDialog = null
                Unit
            }

            // ---------------- SET DEFAULT BROWSER ----------------
            2 -> {
                homeActivity.activityLauncher().launch(
                    Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS)
                )
                true
            }

            3 -> {
                BrowserResolver(homeActivity)
            }

            4 -> {
                // Id 4 is the button callback of the sheet built by id 9 and repeats onboarding's
                // fallback: the link hint, unless it is already flagged.
                if (!homeActivity.prefs.sharedPreferences().getBoolean("ONBOARDING_LINK_FLAG", false)) {
                    homeActivity.showOnboardingLinkHint()
                }
                Unit
            }

            5 -> {
                homeActivity.siteLoginDialog = null
                Unit
            }

            // ---------------- UPDATE DEFINITION ----------------
            6 -> {
                // The update runs only when both stored definition timestamps are positive.
                // lastUpdate is 0 when it has never been stored.
                if (homeActivity.prefs.dictionaryLatest > 0L && homeActivity.prefs.domainDefLatest > 0L) {
                    // The three preference values are read on the calling thread; only
                    // updateDefinitions moves to the IO dispatcher, inside viewModelScope, so it
                    // is tied to the view model's lifetime.
                    val viewModel = homeActivity.viewModel()
                    val lVer = homeActivity.prefs.domainDefLatest
                    val cat = homeActivity.prefs.dictionaryLatest
                    val lastUpdate = homeActivity.prefs.sharedPreferences()
                        .getLong("SCAN_RESULT_COLORS_UPDATE", 0L)

                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        viewModel.updateDefinitions(lVer, cat, lastUpdate)
                    }
                }
                Unit
            }

            // ---------------- RATING DIALOG ----------------
            7 -> {
                // Id 7 is the review dialog's callback: the rate-us entry is hidden only once
                // USER_RATED_APP is true.
                if (homeActivity.prefs.sharedPreferences().getBoolean("USER_RATED_APP", false)) {
                    homeActivity.binding().rateUsItem.visibility = View.GONE
                }
                Unit
            }

            8 -> {
                homeActivity.chooseBrowserDialog = null
                Unit
            }

            // ---------------- NOTIFICATION PERMISSION SHEET ----------------
            9 -> {
                val sheet = ThemedAnimationFragment()
                // The sheet is returned unshown, with its button already set to run id 4.
                sheet.onBtnClickCallback = HomeAction(homeActivity, 4)
                sheet
            }

            10 -> {
                homeActivity.onBoardingChooseBrowserDialog = null
                Unit
            }

            11 -> {
                homeActivity.activityLauncher().launch(Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS))
                true
            }

            12 -> {
                homeActivity.onBoardingChooseBrowserDialog = null
                Unit
            }

            // ---------------- DEFAULT ----------------
            else -> {
                homeActivity.activityLauncher().launch(Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS))
                true
            }
        }
    }
}
