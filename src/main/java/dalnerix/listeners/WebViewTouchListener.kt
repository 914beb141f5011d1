package dalnerix.listeners

import rows.ActionRow
import app.binding.FormBinding

import android.view.MotionEvent
import android.view.View
import android.widget.EditText

/**
 * Mode 0 clears focus from the URL field; any other mode times taps on an ActionRow. It always
 * returns false, so the view still receives the touch.
 */
class WebViewTouchListener(
    private val target: Any,
    private val mode: Int
) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (mode) {
            0 -> {
                with(target as FormBinding) {
                    (urlInput as EditText).clearFocus()
                }
            }
            else -> {
                val row = target as ActionRow
                if (event.action == MotionEvent.ACTION_UP) {

                    val downPrev =
                        System.currentTimeMillis() - row.lastTapTime
                    // taps more than 300 ms apart do not count as a repeated tap
                    if (!(downPrev in 0L..300L)) {
                        row.repeatTap = false
                    }
                    row.handleTap()
                    // Set after handling, so the next tap within 300 ms counts as a repeat.
                    row.repeatTap = true
                    row.lastTapTime = System.currentTimeMillis()
                }
            }
        }
        return false
    }
}
