/*
 * Shows a transaction history screen: it gets HistoryViewModel from the injected factory, runs a
 * TransactionLoader coroutine and requests history for the TOKEN intent extra. It sends the view
 * model's three LiveData streams to observers tied to this activity. The steps in onCreate must
 * stay in order, because the later ones read the lateinit binding and viewModel. The loader job is
 * kept so onDestroy can cancel it.
 */
package com.pelsanix.linkprotector.core.account.view

import app.history.HistoryViewModel
import app.history.HistoryViewModelFactory
import app.billing.TransactionHistoryAdapter
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ViewModelProvider
import app.sync.BaseActivity
import app.favorites.FunctionObserver
import app.sync.ScreenCallback
import app.binding.ScrollRecyclerBinding
import com.pelsanix.linkprotector.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.kodein.di.instance
import app.account.ui.TransactionClickListener
import transactions.TransactionLoader
import app.account.ui.TransactionObserver

class TransactionHistoryActivity : BaseActivity(false) {
    val logTag = TransactionHistoryActivity::class.java.simpleName.uppercase()
    private val factory: HistoryViewModelFactory by instance()
    lateinit var viewModel: HistoryViewModel
    var transactionAdapter: TransactionHistoryAdapter? = null
    lateinit var binding: ScrollRecyclerBinding
    /**
     * Holds the loader coroutine so that onDestroy can cancel it. It is null before
     * initialApiCalls runs and again after onDestroy.
     */
    private var loaderJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor(R.color.background, false)
        binding = ScrollRecyclerBinding.inflate(layoutInflater)
        // The factory comes from Kodein through the instance() delegate. ViewModelProvider keyed
        // on this activity returns the same view model after a configuration change.
        val vm = ViewModelProvider(this, factory).get(HistoryViewModel::class.java)
        viewModel = vm
        observeViewModel(viewModel)
        setContentView(binding.root)

        Log.i(logTag, "onCreate: ")
        initialSetup()
        initialApiCalls()
        uiListeners()
        apiObserver()
    }

    private fun initialSetup() {
        val imageText = binding.headerFeature
        imageText.imageView.setOnClickListener(
            TransactionClickListener(
                this,
                1
            )
        )
    }

    private fun initialApiCalls() {
        // TransactionLoader(this) is the coroutine body and runs on the main thread.
        // CoroutineScope(Dispatchers.Main) is not tied to the lifecycle, so the cancel call in
        // onDestroy is what stops this job.
        loaderJob = CoroutineScope(Dispatchers.Main).launch(block = TransactionLoader(this))
        Log.i(logTag, "initialApiCalls: ")
        viewModel.apply {
            // If the TOKEN extra is missing, no history request is made, and the observers below
            // receive only what the view model emits by itself.
            val token = intent.getStringExtra("TOKEN")
            if (token != null) {
                getTransactionHistory(token)
            }
        }
    }

    override fun onDestroy() {
        // Cancels the loader before the activity is torn down, so the loader's block cannot keep
        // running against a destroyed activity.
        loaderJob?.cancel()
        loaderJob = null
        super.onDestroy()
    }

    private fun uiListeners() {
        Log.i(logTag, "uiListeners: ")
        val imageText = binding.headerFeature
        // This is the same imageView as in initialSetup. A view keeps only one click listener, and
        // uiListeners runs after initialSetup, so the listener built with 0 replaces the one built
        // with 1.
        imageText.imageView.setOnClickListener(
            TransactionClickListener(
                this,
                0
            )
        )
    }

    private fun apiObserver() {
        Log.i(logTag, "apiObserver: ")

        // Each observer is bound to this activity's lifecycle. Observers get updates only while
        // the activity is at least started, and they are removed when it is destroyed.
        viewModel.transactionsLiveData.observe(
            this, TransactionObserver(
                this, 0
            )
        )
        viewModel.stateLiveData.observe(
            this, TransactionObserver(
                this, 1
            )
        )
        viewModel.messageLiveData.observe(
            this, FunctionObserver(ScreenCallback(5), 9)
        )
    }
}
