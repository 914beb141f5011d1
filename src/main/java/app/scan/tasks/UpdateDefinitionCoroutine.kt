/*
 * Fetches updated definitions by passing two stored settings values and the saved colors timestamp
 * to the API's updateDefinition call through ApiClient.executeRequest.
 */
package app.scan.tasks

import app.network.ApiClient
import com.pelsanix.linkprotector.feature.services.UrlInterceptorService

class UpdateDefinitionCoroutine(private val service: UrlInterceptorService) {
    suspend operator fun invoke() {
        val s: UrlInterceptorService = service
        val repository = s.repository
        val accountId: Long = s.settings.domainDefLatest
        val accountToken: Long = s.settings.dictionaryLatest
        // A missing SCAN_RESULT_COLORS_UPDATE preference reads as 0L instead of failing.
        val colorsUpdatedAt: Long = s.settings.preferences().getLong("SCAN_RESULT_COLORS_UPDATE", 0L)
        // The request is built from the same repository client that executes it.
        val client = repository.apiClient
        ApiClient.executeRequest(
            client,
            call = client.api.updateDefinition(accountId, accountToken, colorsUpdatedAt),
            source = "detection/updateDefinition",
            s = s
        )
    }
}
