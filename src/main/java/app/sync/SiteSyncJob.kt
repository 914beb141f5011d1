/*
 * Applies a site-manager sync response. On failure it shows the response description as a toast
 * and stops. On success it logs how many entries changed and adds the endpoint to the view model's
 * error list. It then rebuilds site rows and domain filter entries from the updates and hands the
 * rows, the deleted IDs and the reset flag to ReplaceSites in the background. Finally it saves the
 * response's last sync ID to preferences.
 */
package app.sync

import android.content.Context

import androidx.lifecycle.viewModelScope

import com.pelsanix.linkprotector.core.sitemanager.payload.response.SiteManagerSyncResponse
import com.pelsanix.linkprotector.network.payload.BaseResponse

import app.data.tables.DomainFilterTable
import app.data.tables.SiteManagerTable
import app.url.UrlMatcher
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import app.di.PrefsManager
import app.notifications.NotificationHelper.showToast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.util.ArrayList

suspend fun BaseViewModel.siteSyncJob(
    response1: BaseResponse<SiteManagerSyncResponse>,
    viewModel: BaseViewModel,
    applicationContext: Context,
    prefs: PrefsManager
) {
    if (!response1.status) {
        showToast(applicationContext, response1.desc)
        return
    }
    val event = AnalyticsEvent.SYNC_SM
    val response = response1.data as SiteManagerSyncResponse
    // With 3 updates and 2 deletes, the logged size is "5".
    val size = response.updates.size + response.deletes.size
    AnalyticsLogger.log(event) {
        putString("size", size.toString())
    }
    errors.apply {
        value?.add("data/syncSites")
        // The same list is posted again so that observers see the added entry.
        postValue(value)
    }

    val sqlData: ArrayList<String> = arrayListOf()
    val siteDataToSync: ArrayList<SiteManagerTable> = arrayListOf()
    val domains: ArrayList<DomainFilterTable> = arrayListOf()

    for (site in response.updates) {
        siteDataToSync.add(
            SiteManagerTable(site.siteId, site.link, site.blocked)
                .apply {
                    // Rows arrive from the server, so they are stored as not modified.
                    isModified = false
                }
        )
        val link = UrlMatcher().parse(site.link)
        // Links without a host are only kept in the site list
        val host = link.host ?: continue
        val item = viewModel.findSite(host)
        // A link that has a host but is not valid is still looked up, yet its entry is not saved.
        if (link.valid) {
            item.isBlocked = site.blocked
            item.blockedOn = site.createdTimestamp
            domains.add(item)
        }
    }
    viewModel.submitDomains(sqlData, false)
    viewModel.siteStore?.domainFilterDao?.insertAll(domains)
    // Deleted IDs join sqlData only after submitDomains has already received the list.
    sqlData.addAll(response.deletes)
    val rebuild = response.reset
    // Launched and not awaited, so the sync ID below is saved before ReplaceSites finishes.
    viewModel.viewModelScope.launch(Dispatchers.IO) {
        ReplaceSites(viewModel, sqlData, siteDataToSync, rebuild).invoke()
    }
    prefs.editor().putString("PREF_SITE_LAST_SYNC", response.lastSyncID).apply()
}
