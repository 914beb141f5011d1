/*
 * Asks the server for the premium packs list of one country; DashboardViewModel.getPacksForCountry
 * passes its countryIso straight in as countryCode.
 */
package app.remote

import app.network.ApiClient
import com.pelsanix.linkprotector.core.home.model.payload.premiumpacks.PacksForCountryResponse

fun packsForCountryFetch(viewModel: DashboardViewModel, countryCode: String) {
    val repository = viewModel.repository
    ApiClient.execute<PacksForCountryResponse>(
        repository.api,
        viewModel.apiService.getPacksListForCountry(countryCode),
        "user/getPacksListForCountry",
        viewModel
    )
}
