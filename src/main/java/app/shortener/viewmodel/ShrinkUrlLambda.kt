/*
 * Builds a shrinkUrl call from the view model's api and hands it to ApiClient.execute, together
 * with the repository's apiClient, a fixed path string and the view model itself. When
 * ShortenerViewModelFactory builds the view model, the api and the repository come from the same
 * ApiClient.
 */
package app.shortener.viewmodel

import app.network.ApiClient
import com.pelsanix.linkprotector.core.urlshortener.model.payload.request.ShrinkRequest
import com.pelsanix.linkprotector.core.urlshortener.model.payload.response.ShrinkResponse
import com.pelsanix.linkprotector.network.payload.BaseResponse
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import retrofit2.Call

/**
 * Coroutine body that sends one ShrinkRequest; each run sends the same payload.
 */
class ShrinkUrlLambda(
    private val viewModel: ShortenerViewModel,
    request: ShrinkRequest,
    completion: Continuation<Any?>?
) : suspend (CoroutineScope) -> Unit {

    /**
     * Kept as a field for the body.
     */
    private val request = request

    override suspend fun invoke(p1: CoroutineScope) {
        val shortenerViewModel = viewModel
        val repository = shortenerViewModel.repository
        val shrinkRequest = request
        // The completion argument is never stored, so only viewModel and request reach the body.
        val call: Call<BaseResponse<ShrinkResponse>> = shortenerViewModel.api.shrinkUrl(shrinkRequest)
        ApiClient.execute(repository.apiClient, call, "data/shrink/shortenUrl", shortenerViewModel)
    }
}
