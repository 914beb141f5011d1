package com.pelsanix.linkprotector.core.detection.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.network.ApiClient

/** Builds the DetectionViewModel of the detailed scan and article screens. */
@Suppress("UNCHECKED_CAST")
class DetectionViewModelFactory(private val apiClient: ApiClient) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DetectionViewModel(apiClient) as T
    }
}
