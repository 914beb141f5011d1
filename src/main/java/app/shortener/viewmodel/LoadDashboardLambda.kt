/*
 * Coroutine body launched by ShortenerViewModel.fetchDashboard on Dispatchers.IO. It builds the
 * loadDashboard call from the view model's api and hands it to ApiClient.execute, together with
 * the repository's apiClient, a fixed path string and the view model itself.
 */
package app.shortener.viewmodel

import app.network.ApiClient
import com.pelsanix.linkprotector.core.urlshortener.model.payload.response.ShortenerDashboardResponse
import com.pelsanix.linkprotector.network.payload.BaseResponse
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import retrofit2.Call

class LoadDashboardLambda(private val viewModel: ShortenerViewModel, completion: Continuation<Any?>?)
    : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        val shortenerViewModel = viewModel
        val repository = shortenerViewModel.repository
        val call: Call<BaseResponse<ShortenerDashboardResponse>> = shortenerViewModel.api.loadDashboard()
        ApiClient.execute(repository.apiClient, call, "data/shrink/shortnerDashboard", shortenerViewModel)
    }
}
