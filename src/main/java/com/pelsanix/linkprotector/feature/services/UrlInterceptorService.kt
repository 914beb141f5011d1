/*
 * Watches accessibility events from known browsers and reads the address-bar text through a fixed
 * map of package to view id. Each valid address goes to handleUrl, which runs the check under a
 * mutex on an IO scope. The service is also the ApiCallback for its network calls. A quickScan
 * result is cached as a DomainCacheTable row, paired with the domain's filter row and shown on the
 * shared overlay on the main thread. Definition updates refresh the dictionary, the cached domains
 * and the result colours. The overlay objects live in the companion; onDestroy clears them and
 * cancels the scope.
 */
package com.pelsanix.linkprotector.feature.services

import android.accessibilityservice.AccessibilityService
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import app.api.ApiCallback
import app.data.tables.DomainCacheTable
import app.data.tables.DomainFilterTable
import app.detection.ui.ObserverLambda
import app.di.LinkProtectorUtils
import app.di.PrefsManager
import app.linkcheck.LinkCheckRepository
import com.pelsanix.linkprotector.network.NetworkException
import app.quickscan.overlay.QuickScanOverlay
import app.scan.tasks.RescanUrlCoroutine
import app.scan.tasks.SyncDefinitionCoroutine
import app.scan.tasks.UpdateDefinitionCoroutine
import app.scan.tasks.initOverlayCoroutine
import app.scan.tasks.urlCheckCoroutine
import app.ui.ScreenEventHandler
import app.url.UrlMatcher
import apps.AppInfo
import com.pelsanix.linkprotector.core.detection.payload.definitions.response.DefinitionUpdateResponse
import com.pelsanix.linkprotector.core.detection.payload.quickscan.response.QuickScanUrlResponse
import com.pelsanix.linkprotector.network.payload.BaseResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import kotlin.jvm.internal.Ref

/**
 * The accessibility service that reads the address a browser shows, checks each new domain
 * (site blocker, per-browser protection, the local verdict cache, else detection/quickScan) and
 * shows the verdict on the quick-scan overlay.
 */
class UrlInterceptorService : AccessibilityService(), ApiCallback, DIAware {

    /**
     * settings and repository are resolved lazily through this container the first time each is
     * used.
     */
    override val di: DI by closestDI()

    val settings: PrefsManager by instance()

    val repository: LinkCheckRepository by instance()

    /** The last domain checked. */
    var lastCheckedDomain: String = ""

    /** The browser package of the last check. */
    var lastCheckedBrowser: String = ""

    /** The last address read from a browser. */
    var lastDetectedUrl: String = ""

    /** When the blocked-site warning last closed. */
    var lastScanTime: Long = 0L

    val logTag = "URL_INTERCEPTOR_SERVICE"

    /** The browser package the last address came from. */
    var currentSource: String = ""

    /**
     * SupervisorJob keeps one failed child from cancelling the others, so a crash in one check or
     * update does not stop later ones. onDestroy cancels the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Serialises the checks started by handleUrl, so no two checks ever run at the same time.
     */
    private val checkLock = Mutex()
    private var job: Job? = null

    companion object {
        /**
         * These fields are process-wide. showScanResult calls scanner after initOverlayCoroutine,
         * and onDestroy sets both to null.
         */
        var scanner: QuickScanOverlay? = null
        var overlay: Dialog? = null

        /** The address-bar view of the browsers the service knows, by package. */
        private val URL_BAR_IDS = mapOf(
            "com.android.chrome" to "com.android.chrome:id/url_bar",
            "com.chrome.beta" to "com.chrome.beta:id/url_bar",
            "com.chrome.dev" to "com.chrome.dev:id/url_bar",
            "com.brave.browser" to "com.brave.browser:id/url_bar",
            "com.microsoft.emmx" to "com.microsoft.emmx:id/url_bar",
            "com.kiwibrowser.browser" to "com.kiwibrowser.browser:id/url_bar",
            "org.mozilla.firefox" to "org.mozilla.firefox:id/mozac_browser_toolbar_url_view",
            "org.mozilla.firefox_beta" to "org.mozilla.firefox_beta:id/mozac_browser_toolbar_url_view",
            "org.mozilla.focus" to "org.mozilla.focus:id/mozac_browser_toolbar_url_view",
            "com.sec.android.app.sbrowser" to "com.sec.android.app.sbrowser:id/location_bar_edit_text",
            "com.opera.browser" to "com.opera.browser:id/url_field",
            "com.opera.mini.native" to "com.opera.mini.native:id/url_field",
            "com.duckduckgo.mobile.android" to "com.duckduckgo.mobile.android:id/omnibarTextInput",
            "com.vivaldi.browser" to "com.vivaldi.browser:id/url_bar",
            "com.yandex.browser" to "com.yandex.browser:id/bro_omnibar_address_title_text",
        )
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        // The overlay is prepared on the main thread because it is UI, while definition syncing
        // runs on the IO scope. Nothing orders the two against each other.
        CoroutineScope(Dispatchers.Main).launch {
            initOverlayCoroutine()
        }
        scope.launch {
            SyncDefinitionCoroutine(this@UrlInterceptorService)()
        }
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        event ?: return
        // Events without a package name, events from this app's own windows, and events from
        // browsers missing from URL_BAR_IDS are all ignored.
        val source = event.packageName?.toString() ?: return
        if (source == packageName) return
        val urlBarId = URL_BAR_IDS[source] ?: return
        // The event's source node is tried first. When it holds no address bar, the whole active
        // window is searched, and if neither has one the event is dropped.
        val url = readUrlBar(event.source, urlBarId) ?: readUrlBar(rootInActiveWindow, urlBarId) ?: return
        // An empty or blank address bar starts no check.
        if (url.isNotBlank()) {
            handleUrl(url, source)
        }
    }

    /** The text of the view [urlBarId] under [root], or null when the window has none. */
    private fun readUrlBar(root: AccessibilityNodeInfo?, urlBarId: String): String? {
        root ?: return null
        // When the node is the bar itself, its text is returned directly. Otherwise the first node
        // found with that id is used. A bar with null text gives null.
        if (root.viewIdResourceName == urlBarId) {
            return root.text?.toString()
        }
        val nodes = root.findAccessibilityNodeInfosByViewId(urlBarId)
        return nodes?.firstOrNull()?.text?.toString()
    }

    /**
     * Checks the address [url] read from the browser [source]. Checks run one after another, so a
     * repeated domain is checked once.
     */
    fun handleUrl(url: String, source: String) {
        // Set before validation, so it holds the package of the last event handled even when the
        // address is rejected.
        currentSource = source
        val normalized = UrlMatcher().match(url)
        // Text that UrlMatcher rejects starts no check and leaves lastDetectedUrl unchanged.
        if (!normalized.valid) return
        lastDetectedUrl = normalized.url
        val appInfo = Ref.ObjectRef<AppInfo>()
        // A fresh AppInfo for the source package is handed to the check through the reference.
        appInfo.element = AppInfo(source)
        scope.launch {
            // Each check holds the lock until it ends, so checks from a burst of events run one at
            // a time. A failing check is logged and releases the lock, letting the next one run.
            checkLock.withLock {
                try {
                    urlCheckCoroutine(normalized, appInfo, normalized.url)
                } catch (e: Exception) {
                    Log.e(logTag, "handleUrl: ", e)
                }
            }
        }
    }

    /** Opens [url] in the browser [packageName] (used to lead a browser away from a blocked site). */
    fun openUrlInBrowser(url: String, packageName: String) {
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context. An empty
        // package lets the system choose the handler.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (packageName.isNotEmpty()) setPackage(packageName)
        }
        try {
            // A missing browser or an unresolvable intent is caught and logged rather than
            // crashing the service.
            startActivity(intent)
        } catch (e: Exception) {
            Log.e(logTag, "openUrlInBrowser: ", e)
        }
    }

    /** Shows [response] on the quick-scan overlay, building the overlay first when needed. */
    fun showScanResult(response: QuickScanUrlResponse, domainFilterTable: DomainFilterTable) {
        // This runs on a fresh main-thread scope because the overlay is UI. initOverlayCoroutine
        // runs before showScan; if scanner is still null after it, nothing is shown.
        CoroutineScope(Dispatchers.Main).launch {
            initOverlayCoroutine()
            scanner?.showScan(
                response,
                domainFilterTable,
                ObserverLambda(this@UrlInterceptorService),
                ScreenEventHandler(this@UrlInterceptorService, -1)
            )
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onResponse(response: Any?, endpoint: String, code: Int) {
        // Responses that are not BaseResponse, that report status false or that carry no data are
        // ignored, as are endpoints other than the two below.
        val body = response as? BaseResponse<*> ?: return
        if (!body.status || body.data == null) return
        when (endpoint) {
            "detection/quickScan" -> {
                val data = body.data as QuickScanUrlResponse
                scope.launch {
                    val matched = UrlMatcher().match(data.fullUrl)
                    // The cache key is the domain UrlMatcher extracts from the full URL. When that
                    // URL does not match, the server's host is used instead.
                    val domain = if (matched.valid) matched.domain else data.host
                    // Messages are flattened into one comma-joined string, so "a" and "b" become
                    // "a,b". The row is stamped with the current epoch milliseconds.
                    val row = DomainCacheTable(
                        domain,
                        data.scanResult,
                        data.additionalMessages.joinToString(",") { it.message },
                        data.adult,
                        data.blockConnection,
                        data.closeTitle,
                        data.dismissAction,
                        data.dismissText,
                        data.government,
                        data.malware,
                        data.phishing,
                        data.resultTitle,
                        data.showDialog,
                        data.resultSubTitle,
                        data.timeout,
                        System.currentTimeMillis()
                    )
                    // The cache row is written before the overlay is shown. A domain without a
                    // filter row gets a default one built here, which is passed to the overlay but
                    // not saved.
                    repository.domainCacheDao.insertAll(arrayListOf(row))
                    val filter = repository.domainFilterDao.findByDomain(domain)
                        ?: DomainFilterTable(domain, false, 0L, 0, 0L, false)
                    // showScanResult launches its own main-dispatcher coroutine, so this switch
                    // only places it before the update and rescan steps.
                    withContext(Dispatchers.Main) {
                        showScanResult(data, filter)
                    }
                    // Follow-up work runs in this same coroutine after the result is shown. A
                    // definition update runs when the server offers one. A rescan runs only when
                    // it is suggested and one is not already in progress.
                    if (data.updateAvailable) {
                        UpdateDefinitionCoroutine(this@UrlInterceptorService)()
                    }
                    if (data.rescanSuggested && !data.isRescanning) {
                        RescanUrlCoroutine(this@UrlInterceptorService, data)()
                    }
                }
            }
            "detection/updateDefinition" -> {
                val data = body.data as DefinitionUpdateResponse
                scope.launch {
                    // Every part of a definition update is optional; a null part leaves what is
                    // stored untouched.
                    data.dictionary?.let { settings.saveDictionary(it) }
                    data.domains?.let {
                        repository.domainCacheDao.insertAll(LinkProtectorUtils.convertDomains(it, settings))
                    }
                    val resultColors = data.resultColors
                    if (!resultColors.isNullOrEmpty()) {
                        repository.resultColorsDao.insertAll(resultColors)
                        // The stored timestamp is the newest lastUpdate among the received colour
                        // rows: rows at 100 and 250 store 250. A maximum of 0 or less keeps the
                        // old value.
                        val lastUpdate = resultColors.maxOf { it.lastUpdate }
                        if (lastUpdate > 0L) {
                            settings.editor.putLong("SCAN_RESULT_COLORS_UPDATE", lastUpdate).apply()
                        }
                    }
                    // Another update is requested while the server still reports one, so updates
                    // chain until updateAvailable is false.
                    if (data.updateAvailable) {
                        UpdateDefinitionCoroutine(this@UrlInterceptorService)()
                    }
                }
            }
        }
    }

    override fun onFailure(endpoint: String, code: Int, exception: NetworkException) {
        // Failures of any endpoint are only logged; nothing is retried here.
        Log.e(logTag, "$endpoint failed ($code): ${exception.message}")
    }

    override fun setJob(job: Job) {
        this.job = job
    }

    override fun dequeueLoader(error: Exception, endpoint: String, fromReceiver: Boolean) {
    }

    override fun onInterrupt() {
    }

    override fun onDestroy() {
        // Clears the shared overlay references and cancels the IO scope, which ends any check,
        // update or sync coroutine still running on it.
        scanner = null
        overlay = null
        scope.cancel()
        super.onDestroy()
    }
}
