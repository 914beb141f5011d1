/*
 * Requests the starting detection definitions through ApiClient.execute, tagged
 * detection/initialDefinition, passing the repository's client and the view model along.
 */
package app.remote

import app.network.ApiClient
import com.pelsanix.linkprotector.core.detection.payload.definitions.response.DefinitionUpdateResponse

fun initialDefinitionFetch(viewModel: DashboardViewModel) {
    val repository = viewModel.repository
    ApiClient.execute<DefinitionUpdateResponse>(
        repository.api,
        viewModel.apiService.getInitialDefinition(),
        "detection/initialDefinition",
        viewModel
    )
}
