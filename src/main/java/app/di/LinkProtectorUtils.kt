/*
 * Checks whether the URL-intercepting accessibility service is enabled and, if not, posts a
 * localized notification asking the user to turn it on. Also turns downloaded domain definitions
 * into cache rows while saving the newest sync time in preferences, pairs favorites with their
 * tags, and opens a video in the YouTube app or a browser. The helpers share no state; only the
 * domain conversion and notification text touch the PrefsManager passed in.
 */
package app.di

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import app.api.ApiResult
import app.auth.AuthFlags
import app.data.tables.DomainCacheTable
import app.data.tables.FavoritesTable
import app.data.tables.TagsTable
import app.notifications.NotificationHelper
import app.notifications.NotificationHelper.getLocalizedString
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.detection.payload.definitions.response.Domain
import com.pelsanix.linkprotector.feature.services.UrlInterceptorService
import java.util.Locale

object LinkProtectorUtils {
    /**
     * Reads the colon-separated list of enabled accessibility components from secure settings. It
     * returns early as soon as one entry matches UrlInterceptorService. A null setting, or no
     * matching entry, falls through to the notification, whose four strings all use the locale
     * from prefsManager.language2.
     */
    fun ensureAccessibilityService(context:Context, prefsManager: PrefsManager) {
        val service = ComponentName(context, UrlInterceptorService::class.java)
        val str = Settings.Secure.getString(context.contentResolver, "enabled_accessibility_services")
        if (str != null) {
            val simpleStringSplitter = TextUtils.SimpleStringSplitter(':')
            simpleStringSplitter.setString(str)
            while (simpleStringSplitter.hasNext()) {
                val next = simpleStringSplitter.next()
                // unflattenFromString returns null for a malformed entry, which never equals the
                // service, so such entries are simply passed over.
                if (ComponentName.unflattenFromString(next) == service) {
                    return
                }
            }
        }
        // The service is not enabled yet: ask the user to turn it on
        NotificationHelper.showNotification(
            context,
            getLocalizedString(
                context,
                Locale(prefsManager.language2),
                R.string.dialog_enable_accessibility_title
            ),
            getLocalizedString(
                context,
                Locale(prefsManager.language2),
                R.string.dialog_enable_accessibility_text
            ),
            DialogStyle.PERMISSION,
            getLocalizedString(
                context,
                Locale(prefsManager.language2),
                R.string.dialog_enable_accessibility_positive
            ),
            getLocalizedString(
                context,
                Locale(prefsManager.language2),
                R.string.dialog_enable_accessibility_negative
            ),
            null
        )
    }

    /**
     * Copies each Domain field by field into a DomainCacheTable, keeping the input order, and
     * tracks the largest lastSync along the way. For example, lastSync values 5, 12 and 9 store 12
     * under DOMAIN_DEF_LATEST.
     */
    fun convertDomains(
        domainList: List<Domain>,
        prefsUtils: PrefsManager
    ): ArrayList<DomainCacheTable> {
        val arrayList = ArrayList<DomainCacheTable>()
        var latestDomainDef: Long = 0
        for (domain in domainList) {
            arrayList.add(
                DomainCacheTable(
                    domain.domain,
                    domain.scanResult,
                    domain.messages,
                    domain.adult,
                    domain.blockConnection,
                    domain.closeTitle,
                    domain.dismissAction,
                    domain.dismissText,
                    domain.government,
                    domain.malware,
                    domain.phishing,
                    domain.resultTitle,
                    domain.showDialog,
                    domain.resultSubTitle,
                    domain.timeout,
                    domain.lastSync
                )
            )
            if (domain.lastSync > latestDomainDef) {
                latestDomainDef = domain.lastSync
            }
        }
        // An empty list, or one whose lastSync values are all zero or negative, leaves the stored
        // timestamp unchanged. apply saves asynchronously.
        if (latestDomainDef > 0) {
            prefsUtils.editor.putLong(
                "DOMAIN_DEF_LATEST",
                latestDomainDef
            ).apply()
        }
        return arrayList
    }

    /**
     * Builds exactly one result per favorite, in favorite order. Each favorite is paired with the
     * first tag in the list that has the same tagId, and later duplicates are ignored. The work
     * grows with favorites times tags.
     */
    fun matchEntries(
        favList: ArrayList<FavoritesTable>,
        tagList: ArrayList<TagsTable>
    ): ArrayList<ApiResult> {
        val arrayList = ArrayList<ApiResult>()
        for (fav in favList) {
            var added = false
            val tagIterator = tagList.iterator()
            while (true) {
                if (!tagIterator.hasNext()) {
                    break
                }
                val tag = tagIterator.next()
                if (fav.tagId == tag.tagId) {
                    arrayList.add(ApiResult(fav, tag))
                    added = true
                    break
                }
            }
            // Entries without a matching tag get the fallback tag
            if (!added) {
                // The fallback tag is read from AuthFlags each time a favorite has no match, so
                // unmatched favorites all share whatever value it holds then.
                arrayList.add(ApiResult(fav, AuthFlags.fallbackTag.value))
            }
        }
        return arrayList
    }

    /**
     * Logs the event before any launch attempt, so it is recorded whether or not a viewer opens.
     * str is added unescaped to both URIs.
     */
    fun openYoutubeVideo(context: Context, str: String, analyticsEvent: AnalyticsEvent) {
        AnalyticsLogger.logEvent(analyticsEvent)
        try {
            context.startActivity(Intent("android.intent.action.VIEW", Uri.parse("vnd.youtube:$str")))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(
                Intent("android.intent.action.VIEW", Uri.parse("http://www.youtube.com/watch?v=$str"))
            )
        }
    }
}
