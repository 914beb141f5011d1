package dalnerix.listeners

// Library internals that R8 had merged into WebViewTouchListener (the "any other mode" branch of
// onTouch: a text-field end-icon tap timer), moved out unchanged. Nothing in the app reaches them.

import rows.ActionRow

import android.view.MotionEvent

internal fun onTouchLibraryPart(target: Any, event: MotionEvent) {
    when {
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
}
