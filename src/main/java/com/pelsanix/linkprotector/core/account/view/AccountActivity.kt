/*
 * Shows the account screen. onCreate inflates the layout, gets a HistoryViewModel from an injected
 * factory, asks it for the transaction history, and observes its LiveData. The observers fill in
 * the expiry date, the expiry time and the history list. onResume asks the view model for the user
 * profile each time the screen returns to the foreground. The history is fetched only once, in
 * onCreate.
 */
package com.pelsanix.linkprotector.core.account.view

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import android.os.Bundle
import app.account.ui.AccountClickListener
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.sync.BaseActivity
import app.databinding.ActivityAccountBinding
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.account.model.adapters.SubscriptionHistoryAdapter
import app.history.HistoryViewModelFactory
import app.history.HistoryViewModel
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.kodein.di.instance

@Suppress("PrivatePropertyName")
class AccountActivity : BaseActivity(true) {
    private val TAG = "AccountActivity".uppercase()

    /**
     * This is resolved from the Kodein container on first access, which happens when the view
     * model is created in onCreate.
     */
    private val factory: HistoryViewModelFactory by instance()

    lateinit var binding: ActivityAccountBinding
    lateinit var viewModel: HistoryViewModel
    lateinit var subscriptionHistoryAdapter: SubscriptionHistoryAdapter

    // The same adapter under the name AccountObserver uses.
    var subscriptionsAdapter: SubscriptionHistoryAdapter
        get() = subscriptionHistoryAdapter
        set(value) { subscriptionHistoryAdapter = value }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        /*  Fire an opened screen event for analytics  */
        AnalyticsLogger.log(AnalyticsEvent.ACCOUNT_DETAIL)
        setStatusBarColor(R.color.history, false)
        // The binding must be inflated before any observer below uses it. Reading the lateinit
        // property before then would throw UninitializedPropertyAccessException.
        binding = ActivityAccountBinding.inflate(layoutInflater)
        viewModel = ViewModelProvider(this, factory).get(HistoryViewModel::class.java)
        observeViewModel(viewModel)
        AnalyticsLogger.log(AnalyticsEvent.ACC_OPEN_ACCOUNT)
        setContentView(binding.root)

        // Dispatchers.Main dispatches rather than running in place, so this visibility change runs
        // on the main thread after the current call returns.
        CoroutineScope(Dispatchers.Main).launch {
            binding.group.visibility = View.VISIBLE
        }

        binding.shimmerLayout.startShimmer()

        /*  Fetch transaction history  */
        viewModel.fetchUserTransactionHistory()
        binding.content.titleView.apply {
            setOnClickListener { finish() }
        }
        // Logout clicks are handled by AccountClickListener, which gets this activity and the
        // argument 1.
        binding.logoutView.setOnClickListener(AccountClickListener(this, 1))

        // Date(Long) reads the value as milliseconds since the epoch, and the default-locale date
        // format renders it.
        viewModel.expiryDate.observe(this) { timestamp: Long ->
            binding.tvExpiry.text = DateFormat.getDateInstance().format(Date(timestamp))
        }

        // A null title is concatenated as the literal text "null".
        viewModel.planExpiryDateTime.observe(this) { title: String? ->
            binding.tvExpiryTime.text = getString(R.string.msg_ts) + ": " + title
        }

        // A new adapter per emission, so every row is rebound.
        viewModel.transactionHistory.observe(this) {
            // ArrayList(it) copies the emitted list, so the adapter keeps its own list.
            subscriptionHistoryAdapter = SubscriptionHistoryAdapter(this, ArrayList(it))
            binding.rcView.adapter = subscriptionHistoryAdapter
        }
    }

    /**
     * The profile is fetched on every resume, including the first one right after onCreate.
     */
    override fun onResume() {
        super.onResume()
        viewModel.fetchUserProfile()
    }
}
