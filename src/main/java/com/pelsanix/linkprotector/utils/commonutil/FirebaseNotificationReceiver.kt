/*
 * Handles Firebase Cloud Messaging pushes and token refreshes. onMessageReceived reads the data
 * field "intent" to choose a notification channel and click target: the store page, a link opened
 * through buildBrowserIntent, the purchase screen, or an accessibility prompt that shows no
 * notification. Any other value opens HomeActivity. Title and body come from the notification
 * payload first, then from data fields, and go to NotificationHelper.showNotification. onNewToken
 * uploads a changed, non-empty token in the background.
 */
package com.pelsanix.linkprotector.utils.commonutil

import app.network.ApiClient
import app.di.LinkProtectorUtils
import app.di.DialogStyle
import app.di.PrefsManager
import app.notifications.NotificationHelper
import solvitix.BrowserResolver
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.home.view.HomeActivity
import com.pelsanix.linkprotector.core.dalnerix.view.DalneRixActivity
import com.pelsanix.linkprotector.core.premiumpurchase.view.PremiumPurchaseActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FirebaseNotificationReceiver : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Default click target. Branches replace it, and "link" clears it while it tries to build
        // a browser intent.
        var onClickIntent: Intent? = Intent(this, HomeActivity::class.java)
        var notificationChannel = DialogStyle.DEFAULT
        val messageIntString = remoteMessage.data["intent"] ?: ""
        // Set only by "permissions", which makes the method return before any notification is
        // built.
        var toStartActivityRightAway = false;
        when (messageIntString) {
            "app_info" -> {
                notificationChannel = DialogStyle.APP_INFO
                try {
                    val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.packageName))
                    if (marketIntent.resolveActivity(packageManager) == null) throw ActivityNotFoundException()
                    onClickIntent = marketIntent
                } catch (e: ActivityNotFoundException) {
                    onClickIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + this.packageName)
                    )
                }
            }
            "link" -> {
                // Without a url the message opens the home screen, as one without an intent does.
                val url = remoteMessage.data["url"]
                // Open link in a browser
                onClickIntent = null;
                // An exception from preference or browser lookup is swallowed. onClickIntent then
                // stays null and is replaced with HomeActivity below.
                if (url != null) try {
                    val prefsManager = PrefsManager(this)
                    val browserResolver = BrowserResolver(this)
                    // Prioritising user saved preference
                    if(browserResolver.isAppEnabled(prefsManager.chooseBrowserPackage(browserResolver, url))) {
                        // The saved browser is checked against the url, but the intent's package
                        // comes from a second call made with an empty url.
                        onClickIntent = buildBrowserIntent(url, prefsManager.chooseBrowserPackage(browserResolver, ""))
                    } else {
                        val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        val resInfo: List<ResolveInfo> =
                            packageManager.queryIntentActivities(viewIntent, PackageManager.MATCH_DEFAULT_ONLY)
                        // Otherwise the first activity that queryIntentActivities returns for the
                        // url is used. With no match, the intent stays null.
                        if (resInfo.size > 0) {
                            val packageName = resInfo[0].activityInfo.packageName
                            onClickIntent = buildBrowserIntent(url, packageName)
                        }
                    }
                } catch (e: Exception) {
                    // ignored
                }

                // No browser intent could be built, fall back to the home screen
                if (onClickIntent == null) {
                    onClickIntent = Intent(this, HomeActivity::class.java)
                }
            }
            "subscription" -> {
                notificationChannel = DialogStyle.SUBSCRIPTION
                /*
                * If user doesn't has subscription, he/she will be promted with subscription window.
                * Otherwise return
                */
                if (PrefsManager(this).verifyAccess()) return;
                onClickIntent = Intent(this, PremiumPurchaseActivity::class.java)
            }

            "permissions" -> {
                toStartActivityRightAway = true;
                // The accessibility-service flow starts at once, and no notification follows.
                LinkProtectorUtils.ensureAccessibilityService(this, PrefsManager(this))
            }
            // Default case -> onClickIntent keeps opening the home screen
        }


        if (toStartActivityRightAway) {
            return;
        }

        // Title order: payload title, then data "title", then the app name.
        val title = remoteMessage.notification?.title ?: remoteMessage.data["title"] ?: getString(R.string.app_name)
        var body: String = "";
        // The body comes from the notification payload when it has one, otherwise from data
        // "body", or is empty.
        if (remoteMessage.notification?.body != null) {
            body = remoteMessage.notification?.body ?: getString(R.string.app_name)
        } else
            body = remoteMessage.data["body"] ?: ""
        val subtext = remoteMessage.data["subtext"] ?: ""
        val contentText = remoteMessage.data["contentText"] ?: ""
        val context = baseContext;
        NotificationHelper.showNotification(
            context,
            title,
            body,
            notificationChannel,
            subTitleText = subtext,
            contentText,
            onClickIntent = onClickIntent
        )
    }

    override fun onNewToken(token: String) {
        val prefsManager = PrefsManager(this)
        // Only a non-empty token that differs from the stored "NOTIFICATION_TOKEN" causes a
        // network call.
        if (token.isNotEmpty() && prefsManager.getPrefs().getString("NOTIFICATION_TOKEN", "") != token) {
            val apiClient = ApiClient(prefsManager)
            // The upload runs on Dispatchers.IO in a standalone scope, so onNewToken returns
            // without waiting for it.
            CoroutineScope(Dispatchers.IO).launch {
                apiClient.updateNotificationToken(token)
            }
        }
    }


    /**
     * A url aimed at this app's own package goes to DalneRixActivity in the "URL" extra. Any other
     * package gets an ACTION_VIEW intent pinned to it, and an exception while building that also
     * falls back to DalneRixActivity.
     */
    fun buildBrowserIntent(url: String, packageName: String): Intent {
        if (packageName == this.packageName) {
            val safeBrowserIntent = Intent(this, DalneRixActivity::class.java)
            safeBrowserIntent.putExtra("URL", url)
            return safeBrowserIntent
        } else try {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // NEW_TASK lets the activity start from a non-activity context such as this service.
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            browserIntent.setPackage(packageName)
            return browserIntent
        } catch (e: Exception) {
            val safeBrowserIntent = Intent(this, DalneRixActivity::class.java)
            safeBrowserIntent.putExtra("URL", url)
            return safeBrowserIntent
        }
    }


}
