package app.shortener.viewmodel

import app.network.ApiClient
import com.pelsanix.linkprotector.core.urlshortener.model.payload.request.RequestLinkActivation
import com.pelsanix.linkprotector.core.urlshortener.model.payload.response.ShrinkActivationResponse
import com.pelsanix.linkprotector.network.payload.BaseResponse
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import retrofit2.Call

/**
 * Coroutine body that sends one RequestLinkActivation. create copies the same activation into each
 * new instance, so repeated runs send the same payload.
 */
class UpdateActivationLambda(
    private val viewModel: ShortenerViewModel,
    activation: RequestLinkActivation,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * Held as a field so that create can pass it on.
     */
    private val activation = activation

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return UpdateActivationLambda(viewModel, activation, completion as Continuation<Any?>)
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        val lambda = create(p1, p2) as UpdateActivationLambda
        lambda.invokeSuspend(Unit)
        return Unit
    }

    override fun invokeSuspend(result: Any?): Any? {
        val shortenerViewModel = viewModel
        val repository = shortenerViewModel.repository
        val linkActivation = activation
        val call: Call<BaseResponse<ShrinkActivationResponse>> = shortenerViewModel.api.updateActivation(linkActivation)
        // The path string and the view model go to ApiClient.execute, which runs the call built
        // above.
        ApiClient.execute(repository.apiClient, call, "data/shrink/urlActivation", shortenerViewModel)
        return Unit
    }
}
