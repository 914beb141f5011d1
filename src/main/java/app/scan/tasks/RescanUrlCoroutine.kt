/*
 * Sends a quick-scan request for a previously scanned URL, labelled "Rescan_Service", through the
 * service's API client. It takes the URL from the earlier response, the network country from the
 * telephony service and two stored settings values, then passes the call to
 * ApiClient.executeRequest.
 */
package app.scan.tasks

import android.content.Context
import android.telephony.TelephonyManager
import app.network.ApiClient
import com.pelsanix.linkprotector.core.detection.payload.quickscan.request.QuickScanRequestBody
import com.pelsanix.linkprotector.core.detection.payload.quickscan.response.QuickScanUrlResponse
import com.pelsanix.linkprotector.feature.services.UrlInterceptorService

class RescanUrlCoroutine(private val service: UrlInterceptorService, private val response: QuickScanUrlResponse) {
    suspend operator fun invoke() {
        val s: UrlInterceptorService = service
        val repository = s.repository
        val fullUrl = response.fullUrl
        val systemService: Any = s.getSystemService(Context.TELEPHONY_SERVICE)
        val simCountry: String = (systemService as TelephonyManager).networkCountryIso
        val accountId: Long = s.settings.domainDefLatest
        val accountToken: Long = s.settings.dictionaryLatest
        // The literals are passed by position, so their order must match QuickScanRequestBody's
        // constructor parameters.
        val body = QuickScanRequestBody(
            fullUrl,
            "Rescan_Service",
            simCountry,
            true,
            accountId,
            accountToken,
            false
        )
        // The call is built from the same client that executes it.
        val client = repository.apiClient
        ApiClient.executeRequest(
            client,
            call = client.api.quickScan(body),
            source = "detection/quickScan",
            s = s
        )
    }
}
