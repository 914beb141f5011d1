package app.notifications

import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Hands each lifecycle event to the handler the state holds at that moment. */
class LifecycleEventForwarder(private val handler: State<*>, private val kind: Int) : LifecycleEventObserver {
    @Suppress("UNCHECKED_CAST")
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        (handler.value as (LifecycleOwner, Lifecycle.Event) -> Unit)(source, event)
    }
}
