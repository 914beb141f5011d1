package com.pelsanix.linkprotector.core.detection.viewmodel

/** Which bottom sheet the detailed scan shows. */
enum class SourceMode {
    BROWSER_LIST,
    REVIEW,
    LINK_SCANNER_SHEET
}
