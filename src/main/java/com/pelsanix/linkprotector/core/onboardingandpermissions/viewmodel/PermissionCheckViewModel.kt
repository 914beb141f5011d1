package com.pelsanix.linkprotector.core.onboardingandpermissions.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The permission states PermissionsCheckerActivity reads from the system on every resume; the
 * Compose screen shows a card for each one still false.
 */
class PermissionCheckViewModel : ViewModel() {
    val accessibilityState = MutableStateFlow(false)
    val browserState = MutableStateFlow(false)
    val overlayState = MutableStateFlow(false)
    val restartState = MutableStateFlow(false)

    /** The card the bottom sheet shows. */
    val cardType = MutableStateFlow(PermissionCardType.SECURE_BROWSING)
    val bottomSheetState = MutableStateFlow(PermissionBottomSheet.NONE)
}
