/*
 * Lets a signed-in user whose setup is not yet complete buy a subscription pack through Play
 * Billing. onCreate checks eligibility, builds the billing client with this activity as its
 * purchase listener and connects. Once connected, queryAvailablePacks reads product ids stored as
 * JSON in preferences, queries their subscription details off the main thread and passes them to
 * setPackChoices, which shows the packs or an empty state. Purchases come back through
 * onPurchasesUpdated, which matches each one to the queried details, sends a payment request and
 * saves a subscription row through the view model. The view model's observed results then close
 * the screen or report failures.
 */
package com.pelsanix.linkprotector.core.premiumpurchase.view

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.sync.BaseActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import billing.SkuDetailsResult
import com.android.billingclient.api.querySkuDetails
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.premiumpurchase.model.initpayment.request.InitiatePaymentRequest
import com.pelsanix.linkprotector.core.premiumpurchase.viewmodel.PremiumPurchaseViewModel
import com.pelsanix.linkprotector.core.premiumpurchase.viewmodel.PremiumPurchaseViewModelFactory
import app.data.tables.SubscriptionTable
import databinding.ActivityPremiumPurchaseBinding
import app.di.DialogStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.data.TaskListener
import app.notifications.NotificationHelper
import org.kodein.di.instance
import premium.PremiumHelper
import app.ui.purchase.PurchaseHandler
import app.ui.screens.populatePacks
import java.util.Locale

class PremiumPurchaseActivity : BaseActivity(false), PurchasesUpdatedListener {

    lateinit var binding: ActivityPremiumPurchaseBinding
    /**
     * Resolved lazily from the Kodein container and used once in onCreate to build the view model.
     */
    private val factory: PremiumPurchaseViewModelFactory by instance()
    lateinit var viewModel: PremiumPurchaseViewModel
    // Shows the feature pager and the empty, alternate and failure messages.
    private val helper = PremiumHelper(this)
    lateinit var billingClient: BillingClient
    private val acknowledgedPurchaseTokens: ArrayList<String> = arrayListOf()
    /**
     * A purchase whose token is in this list is skipped by onPurchasesUpdated.
     */
    private val handledPurchaseTokens: ArrayList<String> = arrayListOf()
    /**
     * Starts empty, so a purchase reported before any query finishes finds no matching details and
     * sends no payment request.
     */
    private var skuDetails: List<SkuDetails> = emptyList()
    // The same details under the name the pack list (populatePacks) uses, and that list's adapter.
    var skuDetailsList: List<SkuDetails>
        get() = skuDetails
        set(value) { skuDetails = value }
    var packsAdapter: PurchaseHandler? = null
    /**
     * Locale.ROOT keeps the result the same on every device; under a Turkish locale, uppercasing
     * the plain "i" would give a dotted capital instead.
     */
    private val tag = "PremiumPurchaseActivity".uppercase(Locale.ROOT)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsLogger.log(AnalyticsEvent.VIEW_PLANS)
        // Both the billing setup and the observers exist only on this path. Otherwise up to two
        // messages are shown before finish(); calling finish() inside onCreate makes Android skip
        // onResume.
        if (!isSetupComplete() && prefs.isSignedIn()) {
            updateCallback = TaskListener(this)
            billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build()
            binding = ActivityPremiumPurchaseBinding.inflate(layoutInflater)
            viewModel = ViewModelProvider(this, factory)[PremiumPurchaseViewModel::class.java]
            setContentView(binding.root)
            // The connection is asynchronous. Only an OK result starts the first query, with
            // hasInternet false. A disconnect is ignored and not retried.
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        lifecycleScope.launch {
                            queryAvailablePacks(false)
                        }
                    }
                }

                override fun onBillingServiceDisconnected() {}
            })
            // Starts the helper's premium-screen flow on the main thread.
            CoroutineScope(Dispatchers.Main).launch {
                helper.mayLaunchPremiumScreen(this@PremiumPurchaseActivity)
            }
            // Only true closes the screen; false or null leave it open.
            viewModel.purchaseSuccessful.observe(this) {
                if (it == true) {
                    finish()
                }
            }
            // The first query asks for country packs; when they arrive, this runs the second query
            // with hasInternet true.
            viewModel.countryPacksLoaded.observe(this) {
                lifecycleScope.launch {
                    queryAvailablePacks(true)
                }
            }
            // A null value forwards null for both code and message.
            viewModel.paymentFailed.observe(this) {
                helper.onPayloadSubmissionFailed(it?.code, it?.message)
            }
            // Any non-null value closes the screen, unlike purchaseSuccessful, which needs true.
            viewModel.subscriptionFailed.observe(this) {
                if (it != null) {
                    finish()
                }
            }
        } else {
            if (isSetupComplete()) {
                NotificationHelper.showMessage(this, getString(R.string.already_activated))
            }
            if (!prefs.isSignedIn()) {
                NotificationHelper.showMessage(this, getString(R.string.anon_cant_purchase))
            }
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Both notifications are cleared on every resume. If setup completed while the screen was
        // in the background, it closes with a message.
        NotificationHelper.cancel(this, DialogStyle.PREMIUM_SCREEN)
        NotificationHelper.cancel(this, DialogStyle.PREMIUM_REMINDER)
        if (isSetupComplete()) {
            NotificationHelper.showMessage(this, getString(R.string.already_activated))
            finish()
        }
    }

    private fun setPackChoices(result: SkuDetailsResult, hasInternet: Boolean) {
        // Kept so that later purchase updates can be matched against the queried details.
        skuDetails = result.skuDetailsList ?: return
        // Shows the packs to buy.
        if (skuDetails.isNotEmpty()) {
            populatePacks(result, false)
        }
        // An empty result on the first pass (hasInternet false) shows nothing and waits for the
        // second pass.
        if (skuDetails.isEmpty() && hasInternet) {
            helper.showEmptyState()
        }
    }

    /**
     * Called twice: first from the billing setup with false, then after the country packs load
     * with true. The flag only decides whether empty results end the screen.
     */
    suspend fun queryAvailablePacks(hasInternet: Boolean) {
        val params = SkuDetailsParams.newBuilder()
        var packChoices = ArrayList<String>()
        val packs = prefs.getSharedPreferences().getString("AVAILABLE_PACKS", "")

        // Only the first pass requests packs for the network country code, such as "us"; the
        // result arrives through countryPacksLoaded.
        if (!hasInternet) {
            val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            viewModel.fetchCountryPacks(telephonyManager.networkCountryIso)
        }

        // A stored value such as ["a","b"] becomes a two-item list. A missing, empty or malformed
        // value leaves packChoices empty.
        try {
            if (packs != null) {
                if (packs.isNotEmpty()) {
                    @Suppress("UNCHECKED_CAST")
                    packChoices = Gson().fromJson(packs, ArrayList::class.java) as ArrayList<String>
                }
            }
        } catch (exception: Exception) {
            // Empty error. We don't want to crash.
        }

        // Only the second pass gives up on an empty list. The first pass still runs the query with
        // an empty id list.
        if (packChoices.isEmpty() && hasInternet) {
            withContext(Dispatchers.Main) {
                helper.showEmptyState()
            }
            finish()
            return
        }

        try {
            params.setSkusList(ArrayList(packChoices))
            params.setType(BillingClient.SkuType.SUBS)

            // querySkuDetails is the billing KTX suspend call. It runs on the IO dispatcher, and
            // the UI update after it switches back to Main.
            val result = withContext(Dispatchers.IO) {
                // Network call
                billingClient.querySkuDetails(params.build())
            }

            withContext(Dispatchers.Main) {
                setPackChoices(result, hasInternet)
            }
        } catch (exception: Exception) {
            // Any exception from building the params, the query or setPackChoices ends the screen
            // through queryFailed.
            queryFailed(exception)
            return
        }
    }

    /**
     * Dismisses the loading dialog with the error, records the exception to Crashlytics and
     * finishes, then shows the alternate buy option on the main thread.
     */
    private suspend fun queryFailed(exception: Exception) {
        dismissLoadingDialog(true, exception)
        FirebaseCrashlytics.getInstance().recordException(exception)
        finish()
        withContext(Dispatchers.Main) {
            helper.showAlternateBuyOption()
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                if (!handledPurchaseTokens.contains(purchase.purchaseToken)) {
                    // Find matching sku detail
                    var matchingSkuDetail: SkuDetails? = null
                    // Compares each detail with the purchase's first product id, ignoring case. If
                    // several match, the last one wins.
                    for (skuDetail in skuDetails) {
                        if (skuDetail.sku.equals(purchase.products[0], true)) {
                            matchingSkuDetail = skuDetail
                        }
                    }
                    // A purchase with no matching details sends no payment request but can still
                    // be saved below.
                    if (matchingSkuDetail != null) {
                        // A null orderId returns from the whole method, so any later purchases in
                        // the list are not processed.
                        viewModel.initiatePayment(
                            InitiatePaymentRequest(
                                acknowledged = purchase.isAcknowledged,
                                autoRenewing = purchase.isAutoRenewing,
                                orderId = purchase.orderId ?: return,
                                packageName = purchase.packageName,
                                productId = purchase.products[0],
                                purchaseState = purchase.purchaseState,
                                purchaseTime = purchase.purchaseTime,
                                purchaseToken = purchase.purchaseToken,
                                quantity = purchase.quantity,
                                skuDetails =
                                with(matchingSkuDetail) {
                                    // Copies the billing details field by field into the request
                                    // model's own SkuDetails type.
                                    com.pelsanix.linkprotector.core.premiumpurchase.model.initpayment.request.SkuDetails(
                                        price = price,
                                        priceAmountMicros = priceAmountMicros,
                                        priceCurrencyCode = priceCurrencyCode,
                                        originalPrice = originalPrice,
                                        introductoryPrice = introductoryPrice,
                                        introductoryPriceAmountMicros = introductoryPriceAmountMicros,
                                        introductoryPriceCycles = introductoryPriceCycles,
                                        introductoryPricePeriod = introductoryPricePeriod,
                                        originalPriceAmountMicros = originalPriceAmountMicros,
                                        freeTrialPeriod = freeTrialPeriod,
                                        subscriptionPeriod = subscriptionPeriod,
                                        title = title,
                                        type = type
                                    )
                                }
                            )
                        )
                    }
                    // The token is recorded whether or not a payment request was sent.
                    acknowledgedPurchaseTokens.add(purchase.purchaseToken)
                    // Only PURCHASED state is saved; pending purchases are not. The row is saved
                    // with endMillis -1 and status false, and its acknowledgement flag comes from
                    // the purchase.
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        viewModel.saveSubscription(
                            subscriptionTable = SubscriptionTable(
                                token = purchase.purchaseToken,
                                orderId = purchase.orderId ?: return,
                                startMillis = purchase.purchaseTime,
                                endMillis = -1L,
                                subscriptionStatus = false,
                                serverAckStatus = purchase.isAcknowledged
                            )
                        )
                    }
                }
            }
        }
    }
}
