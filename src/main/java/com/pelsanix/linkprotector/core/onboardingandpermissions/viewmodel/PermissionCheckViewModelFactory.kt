/*
 * Returns a new PermissionCheckViewModel for whatever class is requested; the cast is unchecked,
 * so it suits only that view model.
 */
package com.pelsanix.linkprotector.core.onboardingandpermissions.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PermissionCheckViewModelFactory : ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = PermissionCheckViewModel() as T
}
