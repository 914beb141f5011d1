package dalnerix.listeners

import app.binding.FormBinding

import android.view.MotionEvent
import android.view.View
import android.widget.EditText

/**
 * Mode 0 clears focus from the URL field. It always returns false, so the view still receives the
 * touch. (The other mode, a library's tap timer merged into this class, is in
 * WebViewTouchListenerLibraryParts.kt.)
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
        }
        return false
    }
}
