// Stand-in for CameraX (not served here): picks a camera; the stand-in has just one.
package androidx.camera.core

class CameraSelector private constructor() {
    companion object {
        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector()
    }
}
