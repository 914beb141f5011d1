package app.remote

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.CallerInterface
import app.data.tables.DomainCacheTable
import app.data.tables.SubscriptionTable
import app.sync.BaseViewModel
import app.sync.LoadActiveSubscription
import app.sync.primarySubscriptionFetchJob
import app.sync.userProfileFetchJob
import com.pelsanix.linkprotector.core.premiumpurchase.model.initpayment.request.InitiatePaymentRequest
import com.pelsanix.linkprotector.database.tables.ResultColorTable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Request helpers read apiService and repository from here; resultLiveData carries whether premium
 * packs are sold in the user's country.
 */
class DashboardViewModel(
    val repository: DataRepository,
    handler: CallerInterface
) : BaseViewModel(handler, repository) {
    val apiService = handler
    val resultLiveData = MutableLiveData<Boolean>()

    /** The subscription stored as active now, or null (LoadActiveSubscription). */
    val activeSubscription = MutableLiveData<SubscriptionTable?>()

    /** Whether setup is complete, and the signed-in user's name, as Home last saw them. */
    val setupComplete = MutableLiveData<Boolean>()
    val profileName = MutableLiveData<String>()

    /** The home screen's names for what it observes: the active subscription, the loader, the results and the subscription flag. */
    val dataSourceResult get() = activeSubscription
    val userResult get() = loaderData
    val notificationsResult get() = responses
    val subscriptionResult get() = subscriptions

    fun fetchDataSource() {
        viewModelScope.launch(Dispatchers.IO) { LoadActiveSubscription(this@DashboardViewModel)() }
    }

    fun fetchNotifications() = notificationsFetch(this)

    fun fetchUser() {
        viewModelScope.launch { userProfileFetchJob() }
    }

    fun fetchUserSubscription() {
        viewModelScope.launch { primarySubscriptionFetchJob() }
    }

    fun getPacksForCountry(countryIso: String) = packsForCountryFetch(this, countryIso)

    fun initialDefinitionFetch() = app.remote.initialDefinitionFetch(this)

    fun initiatePayment(request: InitiatePaymentRequest) = initiatePaymentCall(this, request)

    fun insertDomains(list: ArrayList<DomainCacheTable>) {
        viewModelScope.launch(Dispatchers.IO) { saveDomainCache(this@DashboardViewModel, list) }
    }

    fun insertResultColors(list: ArrayList<ResultColorTable>) {
        viewModelScope.launch(Dispatchers.IO) { saveResultColors(this@DashboardViewModel, list) }
    }

    fun insertSubscription(subscription: SubscriptionTable) {
        viewModelScope.launch(Dispatchers.IO) { definitionSyncTask(this@DashboardViewModel, subscription) }
    }

    fun updateDefinition(latestDomain: Long, latestDictionary: Long, colorsUpdatedAt: Long) =
        updateDefinitionCall(this, latestDomain, latestDictionary, colorsUpdatedAt)

    fun updateDefinitions(latestDomain: Long, latestDictionary: Long, colorsUpdatedAt: Long) =
        updateDefinitionCall(this, latestDomain, latestDictionary, colorsUpdatedAt)

    fun updateNotificationToken(token: String) = app.remote.updateNotificationToken(this, token)

    /** Sends the stored messaging token to the server again, so its push subscription stays current. */
    suspend fun refreshNotificationSubscription() {
        val token = repository.apiClient.prefs.getPrefs().getString("NOTIFICATION_TOKEN", "") ?: ""
        if (token.isNotEmpty()) repository.apiClient.updateNotificationToken(token)
    }
}
