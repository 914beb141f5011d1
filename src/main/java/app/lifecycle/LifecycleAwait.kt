/*
 * Returns at once if the lifecycle is already STARTED. Otherwise it suspends with a
 * StartedObserver built on the continuation, and removes that observer in finally, whether the
 * wait ends normally or through cancellation.
 */
package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until this lifecycle has reached at least [Lifecycle.State.STARTED].
 */
suspend fun Lifecycle.awaitStarted() {
    if (currentState.isAtLeast(Lifecycle.State.STARTED)) return
    var observer: LifecycleObserver? = null
    try {
        suspendCancellableCoroutine<Unit> { continuation ->
            val startedObserver = StartedObserver(continuation)
            observer = startedObserver
            addObserver(startedObserver)
        }
    } finally {
        observer?.let { removeObserver(it) }
    }
}
