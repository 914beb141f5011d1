package app.shortener.viewmodel

import app.network.ApiClient
import com.pelsanix.linkprotector.core.urlshortener.model.payload.response.ShortenerDashboardResponse
import com.pelsanix.linkprotector.network.payload.BaseResponse
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import retrofit2.Call

/**
 * Coroutine body launched by ShortenerViewModel.fetchDashboard. It builds the dashboard call and
 * hands it to ApiClient.execute.
 */
class LoadDashboardLambda(private val viewModel: ShortenerViewModel, completion: Continuation<Any?>?)
    : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return LoadDashboardLambda(viewModel, completion as Continuation<Any?>)
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        val lambda = create(p1, p2) as LoadDashboardLambda
        lambda.invokeSuspend(Unit)
        return Unit
    }

    /**
     * Nothing here suspends, so the whole body runs inside invoke and the result argument is
     * ignored.
     */
    override fun invokeSuspend(result: Any?): Any? {
        val shortenerViewModel = viewModel
        val repository = shortenerViewModel.repository
        val call: Call<BaseResponse<ShortenerDashboardResponse>> = shortenerViewModel.api.loadDashboard()
        // Each shortener lambda passes its own path string together with the view model that
        // receives the outcome.
        ApiClient.execute(repository.apiClient, call, "data/shrink/shortnerDashboard", shortenerViewModel)
        return Unit
    }
}
