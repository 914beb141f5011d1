/*
 * Handles a URL seen by the interceptor service when its domain is new. It reads the cached scan
 * row and the filter row for the domain. A blocked domain gets a redirect and a warning screen. It
 * then decides whether protection applies to the browser's package. If it does not, a premium or
 * setup notification is posted once per browser. If it does and the domain is not whitelisted, a
 * missing or stale cache entry goes to the quickScan API, and a fresh one is rebuilt into a
 * response and shown. lastCheckedBrowser and lastCheckedDomain record what was handled.
 */
package app.scan.tasks

import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import android.util.Log
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import app.data.tables.DomainCacheTable
import app.data.tables.DomainFilterTable
import app.di.DialogStyle
import app.di.ProtectionState
import app.network.ApiClient
import app.notifications.NotificationHelper
import app.url.UrlNormalizer
import apps.AppInfo
import solvitix.BrowserResolver
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.agniwall.view.SecureBrowsingActivity
import com.pelsanix.linkprotector.core.detection.payload.quickscan.request.QuickScanRequestBody
import com.pelsanix.linkprotector.core.detection.payload.quickscan.response.AdditionalMessage
import com.pelsanix.linkprotector.core.detection.payload.quickscan.response.QuickScanUrlResponse
import com.pelsanix.linkprotector.core.premiumpurchase.view.PremiumPurchaseActivity
import com.pelsanix.linkprotector.core.sitemanager.view.SiteBlockerWarningActivity
import com.pelsanix.linkprotector.feature.services.UrlInterceptorService
import app.crash.CrashReporter
import dates.DateFormatUtils
import kotlin.jvm.internal.Ref
import services.ServiceRef
import java.util.Locale

/**
 * The body runs only for a valid domain that differs from lastCheckedDomain. lastCheckedDomain is
 * updated on every call, skipped ones included, so a repeated domain is checked once.
 */
internal suspend fun UrlInterceptorService.urlCheckCoroutine(normalized: UrlNormalizer, appInfo: Ref.ObjectRef<AppInfo>, url: String) {
    if (normalized.valid && lastCheckedDomain != normalized.domain) {
        val repo = repository
        // A null domain on a valid result becomes an empty string for both the cache query and the
        // filter lookup.
        val domain = normalized.domain ?: ""

        // Look up the cached scan result for this domain
        val domainCacheDao = repo.domainCacheDao
        // A Room query with one bound argument. The acquired query is released in the finally
        // block below.
        val query = RoomSQLiteQuery.acquire("SELECT * from DomainCacheTable WHERE domain = ?", 1)
        query.bindString(1, domain)
        val database = domainCacheDao.database as RoomDatabase
        // Room throws here if the call runs inside a suspending transaction, because this query
        // blocks the current thread.
        database.assertNotSuspendingTransaction()
        val cursor = query(database, query, false, null)
        val domainCacheTable: DomainCacheTable? = try {
            // Each lookup throws at once if the table lacks that column, before any row is read.
            val domainIndex = getColumnIndexOrThrow(cursor, "domain")
            val scanResultIndex = getColumnIndexOrThrow(cursor, "scanResult")
            val messagesIndex = getColumnIndexOrThrow(cursor, "messages")
            val adultIndex = getColumnIndexOrThrow(cursor, "adult")
            val blockConnectionIndex = getColumnIndexOrThrow(cursor, "blockConnection")
            val closeTitleIndex = getColumnIndexOrThrow(cursor, "closeTitle")
            val dismissActionIndex = getColumnIndexOrThrow(cursor, "dismissAction")
            val dismissTextIndex = getColumnIndexOrThrow(cursor, "dismissText")
            val governmentIndex = getColumnIndexOrThrow(cursor, "government")
            val malwareIndex = getColumnIndexOrThrow(cursor, "malware")
            val phishingIndex = getColumnIndexOrThrow(cursor, "phishing")
            val resultTitleIndex = getColumnIndexOrThrow(cursor, "resultTitle")
            val showDialogIndex = getColumnIndexOrThrow(cursor, "showDialog")
            val resultSubTitleIndex = getColumnIndexOrThrow(cursor, "resultSubTitle")
            val timeoutIndex = getColumnIndexOrThrow(cursor, "timeout")
            val lastSyncedWithServerIndex = getColumnIndexOrThrow(cursor, "lastSyncedWithServer")
            // Integer flag columns become true when non-zero.
            if (cursor.moveToFirst()) {
                // Only the first matching row is used. An empty cursor yields null, which later
                // means no cached scan exists.
                DomainCacheTable(
                    cursor.getString(domainIndex),
                    cursor.getString(scanResultIndex),
                    cursor.getString(messagesIndex),
                    cursor.getInt(adultIndex) != 0,
                    cursor.getInt(blockConnectionIndex) != 0,
                    cursor.getString(closeTitleIndex),
                    cursor.getString(dismissActionIndex),
                    cursor.getString(dismissTextIndex),
                    cursor.getInt(governmentIndex) != 0,
                    cursor.getInt(malwareIndex) != 0,
                    cursor.getInt(phishingIndex) != 0,
                    cursor.getString(resultTitleIndex),
                    cursor.getInt(showDialogIndex) != 0,
                    cursor.getString(resultSubTitleIndex),
                    cursor.getInt(timeoutIndex),
                    cursor.getLong(lastSyncedWithServerIndex)
                )
            } else {
                null
            }
        } finally {
            // Closing the cursor and releasing the query still happen when reading a column
            // throws.
            cursor.close()
            query.release()
        }
        var device_state = ProtectionState.ENABLED
        // A missing filter row is replaced by a default DomainFilterTable for the same domain, so
        // the code below never handles null.
        val blockedDomain = repository.domainFilterDao.findByDomain(domain)
            ?: DomainFilterTable(domain, false, 0L, 0, 0L, false)
        // A blocked domain does not end the method. The protection checks and the scan below still
        // run afterwards.
        if (blockedDomain.isBlocked) {
            val packageName = appInfo.element.packageName
            val blockedUrl = blockedDomain.domain
            // blockedOn is formatted as day, month, year and 12-hour time for display on the
            // warning screen.
            val blockedOn = DateFormatUtils.format(
                "dd MMM yyyy | hh:mm aa",
                blockedDomain.blockedOn,
            )
            // If the redirect throws, the warning launch is skipped as well and control goes to
            // the catch block.
            try {
                openUrlInBrowser("https://google.com", packageName)

                // The warning activity gets this service through a static field. The field is set
                // even when the launch below is skipped.
                SiteBlockerWarningActivity.pendingService = ServiceRef(this)

                // The warning opens only when more than 1000 ms have passed since lastScanTime.
                // For example, a detection 700 ms after the last scan opens no new warning.
                if (System.currentTimeMillis() - lastScanTime > 1000L) {
                    val launchIntent = Intent(
                        applicationContext,
                        SiteBlockerWarningActivity::class.java
                    )
                    // CLEAR_TOP together with SINGLE_TOP reuses a warning instance already on top
                    // instead of stacking another one.
                    launchIntent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    )

                    launchIntent.putExtra("BLOCKED_ON", blockedOn)
                    launchIntent.putExtra("URL", blockedUrl)
                    baseContext.startActivity(launchIntent)
                }
            } catch (e: Exception) {
                // Any failure is recorded and logged, and the method then goes on to the
                // protection checks.
                CrashReporter.getInstance().recordException(e)
                Log.e(logTag, "performRedirect: ", e)
            }
        }

        // Protection state is stored per package name. this.packageName, the app's own package, is
        // excluded from the notification below, so URLs seen in the app itself trigger none.
        val packageName = appInfo.element.packageName
        val preferences = settings.prefs
        val preferences1 = preferences.getString(packageName, "NONE")
        // A missing key reads as NONE. valueOf throws IllegalArgumentException for a stored string
        // that is not a ProtectionState name.
        val refValue = ProtectionState.valueOf(preferences1 ?: "NONE")

        // Check if protection is enabled for this specific browser
        // If refValue is DISABLED, skip scanning entirely
        // If refValue is NONE or ENABLED, continue with normal verification
        val pendingEnabled = (
            (refValue != ProtectionState.DISABLED) && (settings.verifyAccess() ||
                settings.chooseBrowserPackage(BrowserResolver(this), "") == packageName)
        )

        // Show notification if protection is not enabled and package is different
        if (!pendingEnabled && lastCheckedBrowser != packageName && packageName != this.packageName) {
            // Get notification data with current language
            val lang = settings.getLanguage2()
            // The locale is built from the saved language code, so the notification texts follow
            // the app's language setting.
            val locale = Locale(lang)

            // For example, with state NONE, verifyAccess true and a browser other than the chosen
            // one, pendingEnabled is false, so the setup notification is shown. With verifyAccess
            // false, the upgrade notification is shown instead.
            if (!settings.verifyAccess()) {
                // Show premium upgrade notification
                NotificationHelper.showNotification(
                    baseContext,
                    NotificationHelper.getLocalizedString(this, locale, R.string.premium_limit_reached),
                    NotificationHelper.getLocalizedString(this, locale, R.string.direct_access_to_the_browser_from_notification_content),
                    DialogStyle.ACTION,
                    NotificationHelper.getLocalizedString(this, locale, R.string.upgrade_to_premium),
                    NotificationHelper.getLocalizedString(this, locale, R.string.cancel),
                    Intent(baseContext, PremiumPurchaseActivity::class.java),
                    null,
                    0,
                    R.string.channel_premium_limit
                )
            } else {
                // Show setup notification for premium users
                NotificationHelper.showNotification(
                    baseContext,
                    NotificationHelper.getLocalizedString(this, locale, R.string.enable_access_to_the_browser),
                    NotificationHelper.getLocalizedString(this, locale, R.string.access_to_the_browser),
                    DialogStyle.ACTION,
                    NotificationHelper.getLocalizedString(this, locale, R.string.try_it_now),
                    NotificationHelper.getLocalizedString(this, locale, R.string.cancel),
                    Intent(baseContext, SecureBrowsingActivity::class.java),
                    null,
                    0,
                    R.string.channel_browser_access
                )
            }
        }

        // Process domain security check if user has access
        if (pendingEnabled &&
            !blockedDomain.whitelisted
        ) {
            // A missing row reads as 0. A zero sync time is never counted as outdated, and the
            // null check below still forces a fresh scan.
            val lastSyncedWithServer = domainCacheTable?.lastSyncedWithServer ?: 0L
            // 15778800000 ms is about 182.6 days. A row synced 200 days ago is outdated; one
            // synced 100 days ago is not.
            val isOutdated = lastSyncedWithServer != 0L &&
                    (System.currentTimeMillis() - lastSyncedWithServer > 15778800000L)

            // A missing or outdated entry goes to the server. Otherwise the cached row is shown
            // without any network call.
            if (domainCacheTable == null || isOutdated) {
                // domainCacheTable doesn't exist or lastSyncedWithServer is outdated
                // Call /quickScan API
                val telephonyManager =
                    getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // networkCountryIso gives the country code of the registered network and may be
                // empty when no network is available.
                val country = telephonyManager.networkCountryIso

                // The latest domain and dictionary values held in settings go into the request as
                // latestDomain and latestDictionary.
                val bannedPackages = settings.getDomainDefLatest()
                val dictionaryLatest = settings.getDictionaryLatest()
                // Creating an object of the body
                val body =
                    QuickScanRequestBody(
                        url = url,
                        browser = packageName,
                        country = country,
                        isRescanning = false,
                        latestDomain = bannedPackages,
                        latestDictionary = dictionaryLatest,
                        isDeepScanPreview = false
                    )

                val apiClient = repository.retrofit

                // This service is passed along with the request. The response is not handled in
                // this method, so nothing is shown here on this path.
                ApiClient.execute(
                    apiClient, apiClient.api.quickScan(body), "detection/quickScan", this
                )

            } else {
                // The cached entry is still considered fresh
                // Use data from domainCacheTable instead of calling the server
                // Parse the messages from domainCacheTable to create AdditionalMessage objects
                val messages =
                    domainCacheTable.messages!!.split(",").map {
                        // Each comma-separated piece becomes one message with only its text set;
                        // for example, "a,b" gives two messages. A null messages column makes the
                        // !! throw.
                        AdditionalMessage("", 0, 0L, it, 0)
                    }

                // Create a QuickScanUrlResponse object with information from domainCacheTable
                val response =
                    QuickScanUrlResponse(
                        ArrayList(messages),
                        domainCacheTable.adult,
                        4279536976L,
                        domainCacheTable.blockConnection,
                        domainCacheTable.closeTitle,
                        domainCacheTable.dismissAction,
                        domainCacheTable.dismissText,
                        lastDetectedUrl,
                        domainCacheTable.government,
                        domainCacheTable.domain,
                        domainCacheTable.malware,
                        domainCacheTable.phishing,
                        domainCacheTable.resultTitle,
                        domainCacheTable.scanResult,
                        4294967295L,
                        domainCacheTable.timeout,
                        domainCacheTable.showDialog,
                        domainCacheTable.resultSubTitle,
                        false,
                        false,
                        false,
                    )

                // Show the result built from the cached entry
                showScanResult(response, blockedDomain)
            }
        }

        // Set after the notification check, so later URLs from the same browser do not repeat that
        // notification.
        lastCheckedBrowser = appInfo.element.packageName
    }
    // domain is set only for a valid address.
    lastCheckedDomain = if (normalized.valid) normalized.domain else ""
}
