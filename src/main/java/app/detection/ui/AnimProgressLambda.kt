package app.detection.ui

import animation.ProgressState

/**
 * id is stored but never changes the result.
 */
class AnimProgressLambda(
    private val animProgress: ProgressState,
    private val id: Int,
): Function0<Float> {

    // Every id reads the same progress value
    override fun invoke(): Float {
        return animProgress.value.toFloat()
    }

}
