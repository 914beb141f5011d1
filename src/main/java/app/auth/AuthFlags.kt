package app.auth

import app.data.tables.TagsTable

/** Process-wide flags shared between screens. */
object AuthFlags {
    var enabled = false
    var isDemoApp = false
    var restartFlag = false
    var showSignInDialog = false

    /** Set only by the purchase flow, after a purchase is recorded. */
    var isPurchased = false
    var purchaseStateChanged = false

    /** The tag given to a favorite whose own tag is missing: the default "uncategorized". */
    val fallbackTag: Lazy<TagsTable> = lazy { TagsTable() }
}
