package app.shortener.viewmodel

import app.network.ApiClient
import com.pelsanix.linkprotector.core.urlshortener.model.payload.request.ShrinkRequest
import com.pelsanix.linkprotector.core.urlshortener.model.payload.response.ShrinkResponse
import com.pelsanix.linkprotector.network.payload.BaseResponse
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import retrofit2.Call

/**
 * Coroutine body that sends one ShrinkRequest. create passes the same request to every new
 * instance, so each run sends an identical payload.
 */
class ShrinkUrlLambda(
    private val viewModel: ShortenerViewModel,
    request: ShrinkRequest,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * Kept as a field so that create can carry it into the new instance.
     */
    private val request = request

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return ShrinkUrlLambda(viewModel, request, completion as Continuation<Any?>)
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        val lambda = create(p1, p2) as ShrinkUrlLambda
        lambda.invokeSuspend(Unit)
        return Unit
    }

    override fun invokeSuspend(result: Any?): Any? {
        val shortenerViewModel = viewModel
        val repository = shortenerViewModel.repository
        val shrinkRequest = request
        // The call is only built here. Running it and delivering the result are left to
        // ApiClient.execute.
        val call: Call<BaseResponse<ShrinkResponse>> = shortenerViewModel.api.shrinkUrl(shrinkRequest)
        ApiClient.execute(repository.apiClient, call, "data/shrink/shortenUrl", shortenerViewModel)
        return Unit
    }
}
