/*
 * Pairs an endpoint with a string queue, optionally marked as error-derived with its exception.
 */
package com.pelsanix.linkprotector.base.data

import androidx.annotation.Keep
import java.util.Queue

@Keep
data class LoaderQueueData(
    val endpoint: String, val queue: Queue<String>, val isFromError: Boolean = false,
    val error: Exception = Exception("")
)
