/*
 * Routes clicks from Home-screen views to features, with the id fixed at construction selecting
 * one branch of onClick. A branch starts an activity directly, launches one through the activity's
 * launcher, or shows a dialog or bottom sheet and stores it on HomeActivity so later code can
 * reach it. Several branches log an analytics event before acting. Dialogs receive HomeAction
 * instances (ids 1, 2, 7 and 8) as callbacks, so what they trigger later runs through that class.
 * Some ids share a destination: settings at 7, 11 and 16, account at 6 and 17, and secure browsing
 * at 10 and any unlisted id.
 */
package app.home.callbacks

import app.detection.ui.ScanResultFragment
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.account.view.AccountActivity
import com.pelsanix.linkprotector.core.agniwall.view.SecureBrowsingActivity
import com.pelsanix.linkprotector.core.auth.view.AuthActivity
import com.pelsanix.linkprotector.core.bulkdetect.view.BulkDetectActivity
import com.pelsanix.linkprotector.core.contactus.view.ContactUsActivity
import com.pelsanix.linkprotector.core.home.view.HomeActivity
import com.pelsanix.linkprotector.core.dalnerix.view.DalneRixActivity
import com.pelsanix.linkprotector.core.premiumpurchase.view.PremiumPurchaseActivity
import com.pelsanix.linkprotector.core.qrscanner.view.QRScannerActivity
import com.pelsanix.linkprotector.core.settings.view.SettingsActivity
import com.pelsanix.linkprotector.core.urlshortener.view.UrlShortenerActivity
import com.pelsanix.linkprotector.feature.services.UrlInterceptorService
import app.browser.BrowserChooserDialog
import app.notifications.NotificationHelper
import sitelogin.BrowserPickerSheet
import sitelogin.FeatureKey
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import sitemanager.ui.InfoBottomSheet

class HomeClickListener(
    @JvmField val activity: HomeActivity,
    @JvmField val id: Int
) : View.OnClickListener {

    /**
     * Each listener instance always takes the same branch, because id never changes; the clicked
     * view v is not read.
     */
    override fun onClick(v: View) {
        val homeActivity = activity

        when (id) {

            // SITE MANAGER
            0 -> {
                // Site manager and favorites (id 4) both go through openFeature, which takes the
                // feature key with the icon and title shown for it.
                homeActivity.openFeature(
                    FeatureKey.SITE_MANAGER,
                    R.drawable.ic_site_manager,
                    R.string.title_site_manager
                )
            }

            // SAFE BROWSER
            1 -> {
                AnalyticsLogger.log(AnalyticsEvent.DSH_LPBR_OPEN)

                val intent = Intent(
                    homeActivity.baseContext,
                    DalneRixActivity::class.java
                )
                // The browser activity is always opened with the same fixed starting URL in the
                // URL extra.
                intent.putExtra("URL", "https://google.com")
                homeActivity.startActivity(intent)
            }

            // QR SCANNER
            2 -> {
                AnalyticsLogger.log(AnalyticsEvent.QR_DASH_SEARCH_OPEN_SCANNER)
                // Unlike most screens here, the scanner is started through activityLauncher
                // instead of startActivity.
                homeActivity.activityLauncher().launch(
                    Intent(homeActivity.baseContext, QRScannerActivity::class.java)
                )
            }

            // SHRINKENER
            3 -> {
                // The shortener needs a logged-in user and then a network connection. Without a
                // login, the shortener is recorded as pendingFeatureOption before the auth screen
                // is launched; without a network, only a server-down toast appears.
                if (homeActivity.isLoggedIn()) {
                    if (NotificationHelper.isNetworkAvailable(homeActivity)) {
                        val intent = Intent(
                            homeActivity.baseContext,
                            UrlShortenerActivity::class.java
                        )
                        // The shortener is opened with an empty URL extra, in a new task that is
                        // kept out of the recents list.
                        intent.putExtra("URL", "")
                        intent.addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK or
                                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                        )
                        homeActivity.startActivity(intent)
                    } else {
                        val message =
                            homeActivity.getString(R.string.msg_server_down)
                        NotificationHelper.showToast(homeActivity, message)
                    }
                } else {
                    homeActivity.pendingFeatureOption = FeatureKey.URL_SHORTENER
                    homeActivity.activityLauncher().launch(
                        Intent(homeActivity.baseContext, AuthActivity::class.java)
                    )
                }
            }

            // FAVORITES
            4 -> {
                homeActivity.openFeature(
                    FeatureKey.FAVORITES,
                    R.drawable.ic_baseline_favorite_24,
                    R.string.title_favorites
                )
            }

            // BULK DETECT
            5 -> {
                AnalyticsLogger.log(AnalyticsEvent.DSH_BULK_OPEN)

                homeActivity.startActivity(
                    Intent(homeActivity.baseContext, BulkDetectActivity::class.java)
                )

                // The bulk-detect screen is always started; the interstitial is then shown only
                // for non-premium users, and only when remoteInterstitial is not null.
                if (!homeActivity.isPremium()) {
                    homeActivity.remoteInterstitial?.show(homeActivity)
                }
            }

            // ACCOUNT
            6 -> {
                homeActivity.startActivity(
                    Intent(homeActivity, AccountActivity::class.java)
                )
            }

            // SETTINGS
            7 -> {
                homeActivity.startActivity(
                    Intent(homeActivity, SettingsActivity::class.java)
                )
            }

            // RATE US
            8 -> {
                // The try covers both branches, so an ActivityNotFoundException from the store
                // intent, raised when no app handles the market: scheme, falls back to opening the
                // store's web page.
                try {
                    AnalyticsLogger.log(AnalyticsEvent.DRAWER_RATE_US)

                    if (!homeActivity.prefs.sharedPreferences()
                            .getBoolean("USER_RATED_APP", false)
                    ) {
                        // The review dialog gets HomeAction id 7, which hides the rate-us entry
                        // once USER_RATED_APP has been set.
                        homeActivity.createReviewDialog(
                            HomeAction(homeActivity, 7)
                        )
                    } else {
                        homeActivity.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(
                                    "market://details?id=${homeActivity.packageName}"
                                )
                            )
                        )
                    }
                } catch (e: ActivityNotFoundException) {
                    homeActivity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(
                                "https://play.google.com/store/apps/details?id=${homeActivity.packageName}"
                            )
                        )
                    )
                }
            }

            // CONTACT US
            9 -> {
                homeActivity.startActivity(
                    Intent(homeActivity, ContactUsActivity::class.java)
                )
            }

            // SECURE BROWSING
            10 -> {
                homeActivity.startActivity(
                    Intent(homeActivity, SecureBrowsingActivity::class.java)
                )
            }

            // SETTINGS
            11 -> {
                homeActivity.startActivity(
                    Intent(homeActivity, SettingsActivity::class.java)
                )
            }

            // ACCESSIBILITY + OVERLAY
            12 -> {
                val context = homeActivity.baseContext

                val serviceComponent = ComponentName(
                    context,
                    UrlInterceptorService::class.java
                )

                // The setting holds the enabled accessibility services as flattened component
                // names joined by colons, or null when none are stored.
                val enabled = Settings.Secure.getString(
                    context.contentResolver,
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
                )

                // Look for the interceptor service in the enabled accessibility services
                val accessibilityEnabled =
                enabled?.let {
                    // The string is split on ':' and each entry is unflattened and compared with
                    // the interceptor service's ComponentName. For example, a value holding two
                    // services yields two entries, and any returns true at the first match. A
                    // malformed entry unflattens to null and never matches, and a null setting
                    // gives false through the elvis.
                    val splitter = TextUtils.SimpleStringSplitter(':')
                    splitter.setString(it)

                    generateSequence { if (splitter.hasNext()) splitter.next() else null }
                        .any {
                            ComponentName.unflattenFromString(it) == serviceComponent
                        }
                } ?: false

                // The checks are ordered: the accessibility info sheet comes first, and the
                // overlay dialog appears only when accessibility is on but overlay permission is
                // missing. When both are granted, the click does nothing.
                if (!accessibilityEnabled) {
                    val infoBottomSheet = InfoBottomSheet()
                    infoBottomSheet.show(
                        homeActivity.supportFragmentManager,
                        ""
                    )
                    // The shown sheet is kept on the activity so that it can be reached after show
                    // returns.
                    homeActivity.accessibilitySheet = infoBottomSheet

                } else if (!Settings.canDrawOverlays(homeActivity)) {
                    val frag = ScanResultFragment()
                    frag.show(homeActivity.supportFragmentManager, "")
                    homeActivity.screenOverlayDialog = frag
                }
            }
            13 ->{
                // Id 13 shows the overlay dialog directly, without checking accessibility or
                // overlay permission.
                val frag = ScanResultFragment()
                frag.show(homeActivity.supportFragmentManager, "")
                homeActivity.screenOverlayDialog = frag
            }

            // DEFAULT BROWSER SHEET
            14 -> {
                AnalyticsLogger.log(
                    AnalyticsEvent.DSH_CHANGE_BROWSER_CLICK
                )

                val sheet = BrowserPickerSheet()
                // The sheet is stored on the activity before it is shown; HomeAction id 8, set as
                // its callback, clears this reference again.
                homeActivity.chooseBrowserDialog = sheet

                val supportFragmentManager = homeActivity.supportFragmentManager
                // The change-default flag, request tag and callback are all set before show, and
                // the same tag string is used for the fragment transaction.
                sheet.isChangeDefault = true
                sheet.requestTag = "CHANGE_DEFAULT_BROWSER"
                sheet.onBrowserActionCallback = HomeAction(homeActivity, 8)
                sheet.show(
                    supportFragmentManager,
                    "CHANGE_DEFAULT_BROWSER"
                )
            }

            // PREMIUM
            15 -> {
                homeActivity.startActivity(
                    Intent(homeActivity, PremiumPurchaseActivity::class.java)
                )
            }

            // SETTINGS
            16 -> {
                homeActivity.startActivity(
                    Intent(homeActivity, SettingsActivity::class.java)
                )
            }

            // ACCOUNT
            17 -> {
                homeActivity.startActivity(
                    Intent(homeActivity, AccountActivity::class.java)
                )
            }

            // DEFAULT BROWSER DIALOG
            18 -> {
                val dialog = BrowserChooserDialog()
                // The onboarding dialog is stored first, then shown with HomeAction id 1, which
                // clears this reference, and id 2, which opens the default-apps settings.
                homeActivity.onBoardingChooseBrowserDialog = dialog

                dialog.showDialog(
                    homeActivity.supportFragmentManager,
                    HomeAction(homeActivity, 1),
                    HomeAction(homeActivity, 2)
                )
            }

            // DEFAULT FALLBACK
            else -> {
                homeActivity.startActivity(
                    Intent(homeActivity, SecureBrowsingActivity::class.java)
                )
            }
        }
    }
}
