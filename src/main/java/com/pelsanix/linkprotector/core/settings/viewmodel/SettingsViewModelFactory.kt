/*
 * Creates a SettingsViewModel over the ApiClient's api for any requested class; the unchecked cast
 * suits only that view model.
 */
package com.pelsanix.linkprotector.core.settings.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.network.ApiClient

class SettingsViewModelFactory(private val retrofitInstance: ApiClient) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return SettingsViewModel(retrofitInstance.api) as T
    }
}
