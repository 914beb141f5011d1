/*
 * Requests a definition update from the API, sending two stored settings values and the saved
 * scan-result colors timestamp through ApiClient.executeRequest.
 */
package app.scan.tasks

import app.network.ApiClient
import com.pelsanix.linkprotector.feature.services.UrlInterceptorService

class SyncDefinitionCoroutine(private val service: UrlInterceptorService) {
    suspend operator fun invoke() {
        val s: UrlInterceptorService = service
        val repository = s.repository
        val accountId: Long = s.settings.domainDefLatest
        val accountToken: Long = s.settings.dictionaryLatest
        // This reads 0 when no colors timestamp has been stored yet.
        val colorsUpdatedAt: Long = s.settings.preferences().getLong("SCAN_RESULT_COLORS_UPDATE", 0L)
        val client = repository.apiClient
        ApiClient.executeRequest(
            client,
            call = client.api.updateDefinition(accountId, accountToken, colorsUpdatedAt),
            source = "detection/updateDefinition",
            s = s
        )
    }
}
