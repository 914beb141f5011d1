package billing

/**
 * Unlike the purchases result, the details list here may be null.
 */
data class SkuDetailsResult(
    val billingResult: BillingResult,
    val skuDetailsList: List<*>?
)
