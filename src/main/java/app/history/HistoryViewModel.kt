/*
 * Loads a user's subscription history, token-based subscription details and profile, always
 * through ApiClient.execute with this view model as the callback. Each request carries an endpoint
 * string, and onResponse uses that string to route a successful body into LiveData: the history
 * goes to transactionHistory, and the profile's plan expiry goes to expiryDate and
 * planExpiryDateTime. The loader, result and failure streams come from BaseViewModel.
 */
package app.history

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.data.BaseRepository
import app.feedback.FeedbackRepository
import app.api.CallerInterface
import app.network.ApiClient
import app.sync.BaseViewModel
import com.pelsanix.linkprotector.core.account.model.payload.subscription_history.SubscriptionHistory
import com.pelsanix.linkprotector.core.account.model.payload.subscription_history.SubscriptionHistoryItem
import com.pelsanix.linkprotector.core.auth.model.payload.login.response.LoginResponse
import com.pelsanix.linkprotector.network.payload.BaseResponse

class HistoryViewModel(val historyApi: FeedbackRepository, val callerInterface: CallerInterface, repository: BaseRepository) : BaseViewModel(callerInterface, repository) {

    /** The plan's expiry (epoch ms) and its readable form, from the user's profile. */
    val expiryDate = MutableLiveData<Long>()
    val planExpiryDateTime = MutableLiveData<String?>()

    /** The user's subscriptions, from the subscription history. */
    val transactionHistory = MutableLiveData<List<SubscriptionHistoryItem>>()

    /** The transaction-history screen's names for the base loader, results and failures. */
    val transactionsLiveData get() = loaderData
    val stateLiveData get() = responses
    val messageLiveData get() = failureResults

    /**
     * Delegates to a top-level fetcher, which passes this view model as the callback so that the
     * result comes back through onResponse.
     */
    fun fetchUserTransactionHistory() = fetchSubscriptionHistory(this)

    fun getTransactionHistory(token: String) = fetchTransactionHistory(this, token)

    fun fetchUserProfile() {
        // The endpoint tag must match the profile branch in onResponse exactly, or the profile
        // never reaches expiryDate or planExpiryDateTime.
        ApiClient.execute(historyApi.apiClient, callerInterface.fetchUserProfile(), "dashboard/getUserProfileByUid", this)
    }

    override fun onResponse(response: Any?, endpoint: String, code: Int) {
        // Runs the base handling first, so the base streams see every response, including those
        // dropped below for a false status or missing data.
        super.onResponse(response, endpoint, code)
        val body = response as BaseResponse<*>
        // A body whose status is false or whose data is null stops here, and no history or profile
        // LiveData is updated.
        if (!body.status || body.data == null) return
        // The token-details endpoint has no branch here, so its response gets only the base
        // handling from super.
        when (endpoint) {
            "subscription/getSubscriptionHistoryByUid" ->
                transactionHistory.postValue(body.data as SubscriptionHistory)
            "dashboard/getUserProfileByUid" -> {
                val profile = body.data as LoginResponse
                // Uses postValue, so the values may be set from a background thread and are
                // delivered on the main thread.
                expiryDate.postValue(profile.planExpiry)
                planExpiryDateTime.postValue(profile.planExpiryReadable)
            }
        }
    }
}
