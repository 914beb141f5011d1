package com.pelsanix.linkprotector.core.detection.view

/** Intent extra keys of the detection screens. */
object Constants {
    /** LinksListActivity: whether the links are social-media accounts. */
    const val IS_SOCIAL = "IS_SOCIAL"

    /** The link to scan; DetailedScanViewActivity reads it as "URL". */
    const val LINK = "URL"
}
