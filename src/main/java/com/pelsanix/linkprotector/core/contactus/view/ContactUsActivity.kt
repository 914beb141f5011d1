/*
 * Shows a contact form tied to a review rating and sends what the user enters to a
 * FeedbackViewModel. onCreate reads the rating from the launching intent, gets the view model from
 * an injected factory and sets the content view. Only after that does it run setup, listeners and
 * observers, because those use the lateinit binding and viewModel fields. Submit passes the
 * subject, e-mail, message and rating to submitContactUs, and LiveData observers react to the
 * result.
 */
package com.pelsanix.linkprotector.core.contactus.view

import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import app.binding.FormBinding
import app.sync.BaseActivity
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.contactus.viewmodel.ContactusViewModelFactory
import app.feedback.FeedbackViewModel
import app.contactus.ContactUsUiSetup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.kodein.di.instance

class ContactUsActivity() : BaseActivity(false) {
    val logTag = ContactUsActivity::class.java.simpleName.uppercase()
    lateinit var binding: FormBinding
    private val factory by instance<ContactusViewModelFactory>()
    lateinit var viewModel: FeedbackViewModel

    private var reviewRating: Int = 0

    // The rating the screen was opened with, under the name the feedback-submit handler reads.
    val ratingValue: Int
        get() = reviewRating

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor(R.color.red_custom, false)
        binding = FormBinding.inflate(layoutInflater)
        // If the intent has no "REVIEW_RATING" extra, the rating falls back to 0.
        reviewRating = intent.getIntExtra("REVIEW_RATING", 0)
        // Going through ViewModelProvider means a configuration change gets back the same view
        // model rather than a new one.
        viewModel = ViewModelProvider(this, factory).get(FeedbackViewModel::class.java)
        setContentView(binding.root)
        Log.i(logTag, "onCreate: ")
        contactUsUiSetup()
        contactUsInitialApiCalls()
        contactUsUiListeners()
        contactUsObservers()
    }

    private fun contactUsUiSetup() {
        with(viewModel) {
            CoroutineScope(Dispatchers.Main).launch {
                binding.tvRating.text = reviewRating.toString()
            }
            // Fills the subject list and the e-mail field and links the privacy policy.
            ContactUsUiSetup(this@ContactUsActivity).setupUi()
        }
    }

    private fun contactUsInitialApiCalls() {
        Log.i(logTag, "initialApiCalls: ")
    }

    private fun contactUsUiListeners() {
        Log.i(logTag, "uiListeners: ")
        binding.apply {
            ivBack.setOnClickListener { finish() }
            btnSubmit.setOnClickListener {
                viewModel.submitContactUs(
                    spinnerSubject.selectedItem.toString(),
                    etEmail.text.toString(),
                    etMessage.text.toString(),
                    reviewRating
                )
            }
        }
    }

    private fun contactUsObservers() {
        Log.i(logTag, "apiObserver: ")
        // Any emitted response closes the screen, whatever its content.
        viewModel.contactUsResponse.observe(this) {
            finish()
        }
        viewModel.errorMessage.observe(this) { message ->
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
        // Disabling Submit while a request runs stops a second tap from submitting the same form
        // twice.
        viewModel.isLoading.observe(this) { loading ->
            binding.btnSubmit.isEnabled = !loading
        }
    }

}
