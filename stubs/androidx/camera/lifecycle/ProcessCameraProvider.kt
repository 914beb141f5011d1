// Stand-in for CameraX (not served here): the process-wide camera provider. Binding use cases to
// a lifecycle starts the stand-in camera while that lifecycle is STARTED; it films an image file
// (see androidx.camera.core.CameraFrameSource).
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

/** Call on the main thread, as with CameraX. */
class ProcessCameraProvider private constructor() {

    companion object {
        private val instance by lazy { ProcessCameraProvider() }

        /** Already done: the stand-in has nothing to set up. */
        @JvmStatic
        fun getInstance(@Suppress("UNUSED_PARAMETER") context: Context): ListenableFuture<ProcessCameraProvider> =
            Futures.immediateFuture(instance)
    }

    private val bindings = LinkedHashMap<LifecycleOwner, Binding>()

    /** The camera streams to [useCases] while [owner] is at least STARTED, until it is destroyed. */
    fun bindToLifecycle(
        owner: LifecycleOwner,
        @Suppress("UNUSED_PARAMETER") cameraSelector: CameraSelector,
        vararg useCases: UseCase
    ) {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        val binding = bindings.getOrPut(owner) { Binding().also { owner.lifecycle.addObserver(it) } }
        binding.add(useCases)
    }

    private inner class Binding : DefaultLifecycleObserver {
        private val useCases = ArrayList<UseCase>()
        private var started = false

        fun add(added: Array<out UseCase>) {
            for (useCase in added) {
                if (useCase in useCases) continue
                useCases += useCase
                if (started) useCase.onStreamStarted()
            }
        }

        override fun onStart(owner: LifecycleOwner) {
            started = true
            useCases.forEach { it.onStreamStarted() }
        }

        override fun onStop(owner: LifecycleOwner) {
            started = false
            useCases.forEach { it.onStreamStopped() }
        }

        override fun onDestroy(owner: LifecycleOwner) {
            owner.lifecycle.removeObserver(this)
            bindings.remove(owner)
        }
    }
}
