package app.common

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

/** Removes the observer from its lifecycle when the effect leaves the composition. */
class ObserverDisposable(private val lifecycle: Lifecycle, private val observer: LifecycleObserver) :
    DisposableEffectResult {
    override fun dispose() {
        lifecycle.removeObserver(observer)
    }
}
