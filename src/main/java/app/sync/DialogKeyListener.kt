/*
 * Closes the given dialog fragment when the back key is released, consuming that event and passing
 * every other key on.
 */
package app.sync

import android.content.DialogInterface
import android.view.KeyEvent

class DialogKeyListener(private val fragment: LinkDialogFragment) :
    DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        val dialogFragment = fragment

        return when {
            // Only the ACTION_UP event matches, so the key-down returns false and dismiss runs
            // once per press.
            keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP -> {
                dialogFragment.dismiss()
                true
            }

            else -> false
        }
    }
}
