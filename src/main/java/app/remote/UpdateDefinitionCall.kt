/*
 * Requests a definition update tagged detection/updateDefinition; DashboardViewModel passes
 * latestDomain, latestDictionary and colorsUpdatedAt into these three parameters, in that order.
 */
package app.remote

import app.network.ApiClient
import com.pelsanix.linkprotector.core.detection.payload.definitions.response.DefinitionUpdateResponse

fun updateDefinitionCall(viewModel: DashboardViewModel, startId: Long, endId: Long, limit: Long) {
    val repository = viewModel.repository
    // The call comes from repository.api.api, which the factory also hands the view model as
    // apiService.
    ApiClient.execute<DefinitionUpdateResponse>(
        repository.api,
        repository.api.api.updateDefinition(startId, endId, limit),
        "detection/updateDefinition",
        viewModel
    )
}
