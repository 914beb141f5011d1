/*
 * Suspends the calling coroutine 120 milliseconds without blocking its thread.
 */
package app.scan.tasks

import kotlinx.coroutines.delay

class PollDelayCoroutine {
    suspend operator fun invoke() {
        delay(120L)
    }
}
