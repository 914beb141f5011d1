/*
 * Wraps a no-argument action; every id, whatever its value, runs the same action.
 */
package app.detection.ui

class ClickActionLambda(private val action: () -> Unit, private val id: Int): Function0<Unit> {

    override fun invoke() {
        when(id) {
            0 -> action()
            else -> action()
        }
    }
}
