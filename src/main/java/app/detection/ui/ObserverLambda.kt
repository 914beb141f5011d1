package app.detection.ui

import android.os.Build
import app.data.tables.DomainFilterTable
import app.network.ApiClient
import app.url.UrlMatcher
import com.pelsanix.linkprotector.core.contactus.model.payload.FeedbackRequest
import com.pelsanix.linkprotector.feature.services.UrlInterceptorService
import dates.DateFormatUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * What the quick-scan card does when the user dismisses a verdict: the site goes on the whitelist
 * of the site blocker, and the verdict is reported back to the backend.
 */
class ObserverLambda(private val service: UrlInterceptorService) {

    /** Marks the domain of [url] as whitelisted, so the service no longer checks it. */
    fun addToWhitelist(url: String) {
        val matched = UrlMatcher().match(url)
        if (!matched.valid) return
        val domain = matched.domain
        CoroutineScope(Dispatchers.IO).launch {
            val dao = service.repository.domainFilterDao
            val row = dao.findByDomain(domain) ?: DomainFilterTable(domain, false, 0L, 0, 0L, false)
            row.whitelisted = true
            dao.insertAll(listOf(row))
        }
    }

    /** Tells the backend whether the user agreed ([agreed]) with the verdict shown for [url]. */
    fun reportFeedback(url: String, agreed: Boolean) {
        val request = FeedbackRequest(
            Build.BRAND,
            Build.DEVICE + " " + Build.BOARD + " " + Build.HARDWARE,
            service.settings.getProfileName(),
            url,
            DateFormatUtils.format("dd MMM yyyy | hh:mm aa", System.currentTimeMillis()),
            if (agreed) "QUICK_SCAN_AGREED" else "QUICK_SCAN_DISMISSED",
            service.settings.isLoggedIn(),
            76,
            "3.3.42",
            0
        )
        val client = service.repository.apiClient
        ApiClient.execute(client, client.api.sendFeedback(request), "relations/feedback", service)
    }
}
