/*
 * Creates PremiumPurchaseViewModel with a BaseRepository built from the given ApiClient and
 * database helper, and with the client's api as its caller. Every requested class gets this view
 * model through an unchecked cast.
 */
package com.pelsanix.linkprotector.core.premiumpurchase.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.data.BaseRepository
import app.network.ApiClient
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper

class PremiumPurchaseViewModelFactory(
    private val retrofitInstance: ApiClient,
    private val dbHelper: DatabaseHelper
) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return PremiumPurchaseViewModel(BaseRepository(retrofitInstance, dbHelper), retrofitInstance.api) as T
    }
}
