package billing

/**
 * Pairs a billing result with its purchases; the list elements are untyped, so callers must cast
 * them.
 */
data class PurchasesResult(
    val billingResult: BillingResult,
    val purchasesList: List<*>
)
