/*
 * Handles the keyboard's Done action for two kinds of text field, with id deciding how target is
 * cast. Id 0 runs the HomeActivity's checkSiteSafety, and any other id clicks an AdScreenBinding's
 * submit button; other IME actions return false.
 */
package app.home.callbacks

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.pelsanix.linkprotector.core.home.view.HomeActivity
import app.binding.AdScreenBinding

class UrlEditorActionListener(
    @JvmField val target: Any,
    @JvmField val id: Int
) : TextView.OnEditorActionListener {

    override fun onEditorAction(
        v: TextView?,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        when (id) {

            0 -> {
                // A target of a different type makes the cast throw ClassCastException.
                val homeActivity = target as HomeActivity
                return if (actionId == EditorInfo.IME_ACTION_DONE) homeActivity.checkSiteSafety() else false
            }

            else -> {
                val binding = target as AdScreenBinding
                return if (actionId == EditorInfo.IME_ACTION_DONE) binding.submitButton.callOnClick() else false
            }
        }
    }
}
