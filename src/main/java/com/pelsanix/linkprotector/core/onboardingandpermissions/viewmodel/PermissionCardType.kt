package com.pelsanix.linkprotector.core.onboardingandpermissions.viewmodel

/** The permission a card of the checker asks for: accessibility, default browser, overlay. */
enum class PermissionCardType {
    SECURE_BROWSING,
    REALTIME_PROTECTION,
    QUICK_WARN
}

/** Whether the checker's bottom sheet shows a permission card (set by showCard) or nothing. */
enum class PermissionBottomSheet {
    NONE,
    PERMISSION
}
