// Stand-in for CameraX (not served here): the common base of what can be bound to the camera.
package androidx.camera.core

/** Something bound to the stand-in camera; it is told when the camera starts and stops streaming. */
abstract class UseCase internal constructor() {
    internal open fun onStreamStarted() {}

    internal open fun onStreamStopped() {}
}
