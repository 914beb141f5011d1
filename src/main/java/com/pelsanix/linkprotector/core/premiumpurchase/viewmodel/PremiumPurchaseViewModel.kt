/*
 * Fetches the subscription packs sold in a country and submits Play purchases to the server. Both
 * requests go through ApiClient.execute with this view model as the callback, so results come back
 * through onResponse and onFailure, keyed by endpoint string. Pack ids are written to preferences
 * together with a premium-availability flag. A confirmed payment is stored as a SubscriptionTable
 * row on the IO dispatcher. Screens observe the LiveData fields, which are set with postValue
 * because the database work runs off the main thread.
 */
package com.pelsanix.linkprotector.core.premiumpurchase.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.CallerInterface
import app.data.BaseRepository
import app.data.tables.SubscriptionTable
import app.network.ApiClient
import app.sync.BaseViewModel
import com.google.gson.Gson
import com.pelsanix.linkprotector.core.home.model.payload.premiumpacks.PacksForCountryResponse
import com.pelsanix.linkprotector.core.premiumpurchase.model.initpayment.request.InitiatePaymentRequest
import com.pelsanix.linkprotector.core.premiumpurchase.model.initpayment.response.SubscriptionStatusResponse
import com.pelsanix.linkprotector.network.NetworkException
import com.pelsanix.linkprotector.network.payload.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The premium screen's view model: fetches the packs sold in the user's country, sends a Play
 * purchase to subscription/initiatePayment and stores the subscription the server confirms.
 */
class PremiumPurchaseViewModel(val repository: BaseRepository, val callerInterface: CallerInterface) :
    BaseViewModel(callerInterface, repository) {

    /** A failed payment submission: the HTTP code and the server's or the exception's message. */
    data class PaymentFailure(val code: Int?, val message: String?)

    /**
     * Set to true only when the server reports SUBSCRIPTION_ACTIVE; an accepted payment with any
     * other status posts false.
     */
    val purchaseSuccessful = MutableLiveData<Boolean?>()
    val countryPacksLoaded = MutableLiveData<Boolean>()
    val paymentFailed = MutableLiveData<PaymentFailure?>()
    /**
     * Receives the exception of a failed insert from either save method; a successful insert posts
     * nothing.
     */
    val subscriptionFailed = MutableLiveData<Exception?>()
    val purchaseResult = MutableLiveData<SubscriptionTable?>()

    fun fetchCountryPacks(countryIso: String) {
        ApiClient.execute(repository.apiClient, callerInterface.getPacksListForCountry(countryIso), "user/getPacksListForCountry", this)
    }

    fun initiatePayment(request: InitiatePaymentRequest) {
        ApiClient.execute(repository.apiClient, callerInterface.initiatePayment(request), "subscription/initiatePayment", this)
    }

    /** Stores a subscription row (the purchase as Play reported it). */
    fun saveSubscription(subscriptionTable: SubscriptionTable) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                repository.database.subscriptionDao().insert(subscriptionTable)
            } catch (e: Exception) {
                subscriptionFailed.postValue(e)
            }
        }
    }

    /** Stores the subscription the server confirmed. */
    fun addSubscriptionDetail(subscriptionTable: SubscriptionTable) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                repository.database.subscriptionDao().insert(subscriptionTable)
            } catch (e: Exception) {
                subscriptionFailed.postValue(e)
            }
        }
    }

    override fun onResponse(response: Any?, endpoint: String, code: Int) {
        // The base handling runs first, then the per-endpoint work. An endpoint not matched below
        // gets only the base handling.
        super.onResponse(response, endpoint, code)
        val body = response as BaseResponse<*>
        when (endpoint) {
            "user/getPacksListForCountry" -> {
                val packs = body.data as PacksForCountryResponse?
                val ids = ArrayList<String>()
                // A null data list is read as empty, which gives no ids.
                for (item in packs ?: ArrayList()) {
                    ids.add(item.id)
                }
                val prefs = repository.apiClient.prefs
                // Premium counts as available only when at least one pack id came back.
                prefs.setPremiumAvailability(ids.isNotEmpty())
                // Saved as a JSON array of SKU ids, e.g. ["a","b"] or [].
                prefs.editor.putString("AVAILABLE_PACKS", Gson().toJson(ids)).apply()
                // True is posted even for an empty list; false comes only from onFailure.
                countryPacksLoaded.postValue(true)
            }

            "subscription/initiatePayment" -> {
                val status = body.data as SubscriptionStatusResponse?
                if (body.status && status != null) {
                    // The row's active flag is a case-insensitive match on SUBSCRIPTION_ACTIVE:
                    // "subscription_active" gives true and "SUBSCRIPTION_PAUSED" gives false. The
                    // insert runs asynchronously, so purchaseSuccessful can be posted before the
                    // row is saved.
                    addSubscriptionDetail(
                        SubscriptionTable(
                            status.token,
                            status.trId,
                            status.subscibedOn,
                            status.planExpiry,
                            status.subscriptionStatus.equals("SUBSCRIPTION_ACTIVE", true),
                            status.isAcknowledged
                        )
                    )
                    purchaseSuccessful.postValue(status.subscriptionStatus.equals("SUBSCRIPTION_ACTIVE", true))
                } else {
                    paymentFailed.postValue(PaymentFailure(body.responseCode, body.desc))
                }
            }
        }
    }

    override fun onFailure(endpoint: String, code: Int, exception: NetworkException) {
        // Only the two endpoints below get extra handling. A transport failure of a payment posts
        // the HTTP code with the exception's message.
        super.onFailure(endpoint, code, exception)
        when (endpoint) {
            "subscription/initiatePayment" -> paymentFailed.postValue(PaymentFailure(code, exception.message))
            // Without the country's packs the second pack query runs on what is stored.
            "user/getPacksListForCountry" -> countryPacksLoaded.postValue(false)
        }
    }
}
