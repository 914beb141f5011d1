// Stand-in for com.android.billingclient:billing-ktx (not served here): the suspend extensions
// over the real billing library's callback methods (com.android.billingclient:billing is served).

package com.android.billingclient.api

import billing.PurchasesResult
import billing.SkuDetailsResult
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** querySkuDetailsAsync, awaited: the billing result and the details list (null on failure). */
suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams): SkuDetailsResult =
    suspendCancellableCoroutine { continuation ->
        querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            if (continuation.isActive) continuation.resume(SkuDetailsResult(billingResult, skuDetailsList))
        }
    }

/** queryPurchasesAsync for a SKU type (BillingClient.SkuType), awaited. */
suspend fun BillingClient.queryPurchasesAsync(skuType: String): PurchasesResult =
    suspendCancellableCoroutine { continuation ->
        queryPurchasesAsync(skuType) { billingResult, purchases ->
            if (continuation.isActive) continuation.resume(PurchasesResult(billingResult, purchases))
        }
    }
