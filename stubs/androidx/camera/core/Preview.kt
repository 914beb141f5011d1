// Stand-in for CameraX (not served here): the preview use case. The stand-in camera draws
// nothing; it only keeps the surface provider it is given.
package androidx.camera.core

class Preview private constructor() : UseCase() {

    /** Where the preview would be drawn (PreviewView.surfaceProvider). */
    interface SurfaceProvider

    class Builder {
        fun build(): Preview = Preview()
    }

    private var surfaceProvider: SurfaceProvider? = null

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }
}
