/*
 * Handles results delivered to the home screen, with the behaviour fixed by the integer passed at
 * construction: 0 treats the argument as loader queue data and closes the loading indicator, and 1
 * treats it as a map from endpoint path to a Pair whose second value is a BaseResponse. In mode 1
 * each known endpoint is checked in turn, and its data is written into the activity's preferences,
 * view model or notification list. The pack ids saved under AVAILABLE_PACKS are later read by
 * BillingPurchaseSync as its subscription SKU list. The initial definition is handed to
 * DefinitionInitializer on a background coroutine.
 */
package app.home.callbacks

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.browser.NotificationsAdapter
import common.ActivityCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.notifications.NotificationHelper
import app.di.LinkProtectorUtils
import com.google.gson.Gson
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.base.data.LoaderQueueData
import com.pelsanix.linkprotector.core.detection.payload.definitions.response.DefinitionUpdateResponse
import com.pelsanix.linkprotector.core.home.model.data.models.NotificationParams
import com.pelsanix.linkprotector.core.home.model.data.models.UserNotification
import com.pelsanix.linkprotector.core.home.model.payload.notification.NotificationResponse
import com.pelsanix.linkprotector.core.home.model.payload.notification.NotificationResponseItem
import com.pelsanix.linkprotector.core.home.model.payload.premiumpacks.PacksForCountryResponse
import com.pelsanix.linkprotector.core.home.view.HomeActivity
import com.pelsanix.linkprotector.core.premiumpurchase.model.initpayment.response.SubscriptionStatusResponse
import com.pelsanix.linkprotector.database.tables.ResultColorTable
import com.pelsanix.linkprotector.network.payload.BaseResponse
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import notificationtypes.NotificationAction
import notificationtypes.NotificationCategory
import app.data.tables.SubscriptionTable
import java.util.ArrayList

/**
 * Implements Function1 so an instance can be passed wherever a (Any?) -> Unit callback is
 * expected; the same class serves several callback slots, told apart only by responseType.
 */
class HomeResponseHandler(
    private val activity: HomeActivity,
    private val responseType: Int
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        // 0 expects LoaderQueueData, 1 expects the endpoint map, and any other value casts the
        // argument to a nullable SubscriptionTable.
        when (responseType) {
            0 -> {
                val loaderdata = p1 as LoaderQueueData
                loaderdata.endpoint
                // Loading is dismissed only once the queue is empty, so with several requests
                // queued the indicator stays up until the last one finishes; isFromError is passed
                // through to dismissLoading.
                if (loaderdata.queue.size != 0) {
                    loaderdata.endpoint
                } else {
                    loaderdata.endpoint
                    activity.dismissLoading(loaderdata.isFromError)
                }
            }
            1 -> {
                // Responses keyed by endpoint; the response body is the pair's second value
                val map = p1 as HashMap<String, Pair<*, *>>

                // The endpoint checks are separate ifs, not else-ifs, so a map holding several
                // keys runs several blocks in the order written.
                if (map.containsKey("subscription/initiatePayment")) {
                    val errorData = map["subscription/initiatePayment"]
                    val response = errorData?.second as BaseResponse<SubscriptionStatusResponse>
                    val status = response.data
                    // This return leaves the whole invoke, so when the payment data is null none
                    // of the later endpoint blocks in the same map run.
                    if (status == null) {
                        return
                    }
                    NotificationHelper.showToast(
                        activity,
                        activity.getString(R.string.sth_wrong_msg)
                    )
                    AnalyticsLogger.log(AnalyticsEvent.PENDING_PURCHASE_COMPLETE)
                    // The stored active flag is a case-insensitive comparison, so
                    // "subscription_active" also counts as active.
                    activity.viewModel.insertSubscription(
                        SubscriptionTable(
                            status.token,
                            status.trId,
                            status.subscibedOn,
                            status.planExpiry,
                            status.subscriptionStatus.equals(
                                "SUBSCRIPTION_ACTIVE",
                                true
                            ),
                            status.isAcknowledged
                        )
                    )
                }
                if (map.containsKey("dashboard/getNotifications")) {
                    val errorData = map["dashboard/getNotifications"]
                    val response =
                        errorData?.second as BaseResponse<NotificationResponse>
                    // Notifications are rebuilt only for code 200 with non-null data; a false
                    // status shows the server's desc as a toast, and any other case goes to
                    // showErrorMessage.
                    if (response.responseCode == 200 && response.data != null) {
                        if (response.status) {
                            activity.adMobHelper?.notifications?.clear()
                            val newList = ArrayList<UserNotification>()
                            val check =
                                ArrayList<Any>()
                            for (element: NotificationResponseItem in response.data!!) {
                                // The strict comparison drops items whose expiry is at or before
                                // the current time in milliseconds.
                                if (element.expiry > System.currentTimeMillis()) {
                                    if (!check.contains(element.id) &&
                                        NotificationAction.values().any { it.name == element.action }
                                    ) {
                                        // An unrecognised category falls back to UNKNOWN, but an
                                        // item with an unrecognised action name is skipped.
                                        newList.add(
                                            UserNotification(
                                                element.title,
                                                element.description,
                                                try {
                                                    NotificationCategory.valueOf(element.category)
                                                } catch (e: java.lang.Exception) {
                                                    NotificationCategory.UNKNOWN
                                                },
                                                NotificationAction.valueOf(element.action),
                                                element.url,
                                                Gson().fromJson(
                                                    element.params,
                                                    NotificationParams::class.java
                                                )
                                            )
                                        )
                                    }
                                    // The id is recorded even when the item was skipped for an
                                    // unknown action. For example, with items (id 5, unknown
                                    // action) then (id 5, valid action), neither is shown, because
                                    // the second is rejected as a duplicate.
                                    check.add(element.id)
                                }
                            }
                            // A new adapter replaces the previous one each time, so the clear on
                            // the old adapter's list only empties the list being discarded.
                            activity.adMobHelper = NotificationsAdapter(
                                activity,
                                newList,
                                ActivityCallback(activity, 11),
                                activity.binding.clParent,
                                activity.supportFragmentManager,
                                HomeAction(activity, 6)
                            )
                            activity.binding.notificationsList.layoutManager = LinearLayoutManager(activity)
                            activity.binding.notificationsList.adapter = activity.adMobHelper
                            // The list is made visible only when it has at least one item; this
                            // block never hides it when the new list is empty.
                            if (activity.adMobHelper?.notifications?.size ?: 0 > 0) {
                                activity.binding.notificationsList.visibility = View.VISIBLE
                            }
                        } else {
                            NotificationHelper.showToast(activity, response.desc)
                        }
                    } else {
                        activity.showErrorMessage(
                            response.responseCode,
                            Exception(response.desc),
                            activity.binding.root
                        )
                    }
                }
                if (map.containsKey("user/getPacksListForCountry")) {
                    val errorData = map["user/getPacksListForCountry"]
                    val availablePacks = mutableListOf<Any>()
                    val response = errorData?.second as BaseResponse<PacksForCountryResponse>
                    // Premium is marked unavailable when the data is null or holds zero packs, and
                    // the resulting flag is posted to resultLiveData for observers.
                    if (response.data == null || (response.data as PacksForCountryResponse).size == 0) {
                        activity.prefs.setPremiumAvailability(false)
                    } else {
                        activity.prefs.setPremiumAvailability(true)
                    }
                    activity.viewModel.resultLiveData.postValue(activity.prefs.isPremiumAvailable)
                    for (pack in (response.data as PacksForCountryResponse?)
                        ?: mutableListOf()) {
                        availablePacks.add(pack.id)
                    }
                    if (availablePacks.isNotEmpty()) {
                        ArrayList(availablePacks)
                    }
                    // The ids are saved as a JSON array, so an empty response stores "[]" rather
                    // than removing the key, and BillingPurchaseSync then receives an empty SKU
                    // list instead of returning early.
                    activity.prefs.editor.putString("AVAILABLE_PACKS", Gson().toJson(availablePacks)).apply()
                }
                if (map.containsKey("detection/updateDefinition")) {
                    val error = map["detection/updateDefinition"]
                    val response = error?.second as BaseResponse<DefinitionUpdateResponse>
                    // Definition updates are applied only when the status is true and data is
                    // present; dictionary, domains and colors are each skipped separately when
                    // null.
                    if (response.status && response.data != null) {
                        val data = response.data as DefinitionUpdateResponse
                        val domains = data.domains
                        val dictionary = data.dictionary
                        if (dictionary != null) {
                            activity.prefs.saveDictionary(dictionary)
                        }
                        if (domains != null) {
                            activity.viewModel.insertDomains(
                                LinkProtectorUtils.convertDomains(
                                    domains,
                                    activity.prefs
                                )
                            )
                        }
                        val resultColors = data.resultColors
                        if (!resultColors.isNullOrEmpty()) {
                            activity.viewModel.insertResultColors(
                                data.resultColors as ArrayList<ResultColorTable>
                            )
                            // The newest lastUpdate among the colors becomes the stored timestamp.
                            // For example, colors with 100 and 250 store 250, while all-zero
                            // values leave the previous timestamp untouched.
                            val lastUpdate = data.resultColors?.maxOf {
                                it.lastUpdate
                            } ?: 0L
                            if (lastUpdate > 0L) {
                                activity.prefs.editor.putLong("SCAN_RESULT_COLORS_UPDATE", lastUpdate).apply()
                            }
                        }
                        // Each updateDefinition call returns through this same handler under the
                        // same key, so updates repeat until the server stops reporting
                        // updateAvailable. Each request sends the latest stored versions and color
                        // timestamp.
                        if (data.updateAvailable) {
                            //update definition again. no first time initialization
                            activity.viewModel.updateDefinition(
                                activity.prefs.domainDefLatest,
                                activity.prefs.dictionaryLatest,
                                activity.prefs.sharedPreferences.getLong("SCAN_RESULT_COLORS_UPDATE", 0L)
                            )
                        }
                    }
                }
                if (map.containsKey("detection/initialDefinition")) {
                    // The initializer runs in a new IO-dispatcher scope, and invoke returns
                    // without waiting for it, so code that runs right after this callback can't
                    // rely on the dictionary or domains being stored yet.
                    CoroutineScope(Dispatchers.IO).launch {
                        DefinitionInitializer(map, activity).initialize()
                    }
                }
            }
            else -> {
                val response = p1 as SubscriptionTable?
            }
        }
    }


}
