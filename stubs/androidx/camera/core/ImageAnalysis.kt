// Stand-in for CameraX (not served here): the analysis use case. While bound to a started
// lifecycle it hands the analyzer frames made from an image file (see CameraFrameSource).
package androidx.camera.core

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/**
 * Hands one frame at a time: the next frame comes FRAME_INTERVAL_MS after the analyzer closes
 * the previous ImageProxy (so both backpressure strategies behave as KEEP_ONLY_LATEST). Frames
 * are produced on the main looper and analyzed on the analyzer's executor. With no image file set
 * it hands no frames, and looks again every FRAME_INTERVAL_MS.
 */
class ImageAnalysis private constructor(@Suppress("unused") private val backpressureStrategy: Int) : UseCase() {

    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    class Builder {
        private var backpressureStrategy = STRATEGY_KEEP_ONLY_LATEST

        fun setBackpressureStrategy(strategy: Int): Builder {
            backpressureStrategy = strategy
            return this
        }

        fun build(): ImageAnalysis = ImageAnalysis(backpressureStrategy)
    }

    companion object {
        const val STRATEGY_KEEP_ONLY_LATEST = 0

        /** Time between one frame's close() and the next frame, about a 30 fps camera. */
        const val FRAME_INTERVAL_MS = 33L
    }

    private val lock = Any()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var executor: Executor? = null
    private var analyzer: Analyzer? = null
    private var streaming = false
    private var frameOut = false
    private var pending: Runnable? = null

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        synchronized(lock) {
            this.executor = executor
            this.analyzer = analyzer
        }
        schedule(0)
    }

    override fun onStreamStarted() {
        synchronized(lock) { streaming = true }
        schedule(0)
    }

    override fun onStreamStopped() {
        val task = synchronized(lock) {
            streaming = false
            pending.also { pending = null }
        }
        task?.let { mainHandler.removeCallbacks(it) }
    }

    private fun schedule(delayMs: Long) {
        val task = synchronized(lock) {
            if (!streaming || analyzer == null || frameOut || pending != null) return
            Runnable { deliver() }.also { pending = it }
        }
        mainHandler.postDelayed(task, delayMs)
    }

    private fun deliver() {
        val executor: Executor
        val analyzer: Analyzer
        synchronized(lock) {
            pending = null
            if (!streaming || frameOut) return
            executor = this.executor ?: return
            analyzer = this.analyzer ?: return
            frameOut = true
        }
        val frame = CameraFrameSource.nextFrame()
        if (frame == null) {
            synchronized(lock) { frameOut = false }
            schedule(FRAME_INTERVAL_MS)
            return
        }
        val proxy = FileFrameImageProxy(frame) {
            synchronized(lock) { frameOut = false }
            schedule(FRAME_INTERVAL_MS)
        }
        executor.execute { analyzer.analyze(proxy) }
    }
}
