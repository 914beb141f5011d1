/*
 * Builds an updateActivation call from the view model's api and hands it to ApiClient.execute,
 * together with the repository's apiClient, a fixed path string and the view model. It follows the
 * same steps as the shorten and dashboard bodies and differs only in the call and the path string.
 */
package app.shortener.viewmodel

import app.network.ApiClient
import com.pelsanix.linkprotector.core.urlshortener.model.payload.request.RequestLinkActivation
import com.pelsanix.linkprotector.core.urlshortener.model.payload.response.ShrinkActivationResponse
import com.pelsanix.linkprotector.network.payload.BaseResponse
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import retrofit2.Call

/**
 * Coroutine body that sends one RequestLinkActivation; repeated runs send the same payload.
 */
class UpdateActivationLambda(
    private val viewModel: ShortenerViewModel,
    activation: RequestLinkActivation,
    completion: Continuation<Any?>?
) : suspend (CoroutineScope) -> Unit {

    /**
     * Held as a field for the body.
     */
    private val activation = activation

    override suspend fun invoke(p1: CoroutineScope) {
        val shortenerViewModel = viewModel
        val repository = shortenerViewModel.repository
        val linkActivation = activation
        // The completion argument goes unused, and the activation payload is the only per-run
        // input.
        val call: Call<BaseResponse<ShrinkActivationResponse>> = shortenerViewModel.api.updateActivation(linkActivation)
        ApiClient.execute(repository.apiClient, call, "data/shrink/urlActivation", shortenerViewModel)
    }
}
