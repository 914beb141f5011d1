/*
 * Builds the contact-us view model: a FeedbackViewModel over a FeedbackRepository made from the
 * API client and database helper, plus the client's api service.
 */
package com.pelsanix.linkprotector.core.contactus.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.feedback.FeedbackRepository
import app.feedback.FeedbackViewModel
import app.network.ApiClient
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper

class ContactusViewModelFactory(
    private val retrofitInstance: ApiClient,
    private val dbHelper: DatabaseHelper
) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The cast is unchecked: a request for any other class still gets a FeedbackViewModel.
        @Suppress("UNCHECKED_CAST")
        return FeedbackViewModel(FeedbackRepository(retrofitInstance, dbHelper), retrofitInstance.api) as T
    }
}
