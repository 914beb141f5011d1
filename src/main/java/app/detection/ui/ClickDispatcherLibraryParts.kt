// Library internals that R8 merged into ClickDispatcher (the Material text field's end-icon
// clicks: clear text, dropdown, password toggle), moved here unchanged. Nothing in the app reaches
// them; this file stays out of the build (tools/out-of-build.txt).
package app.detection.ui

import android.text.method.PasswordTransformationMethod
import android.view.View
import textfield.ActionRow
import textfield.InputFieldController
import textfield.PasswordToggleController

class ClickDispatcherLibraryParts(
    val target: Any,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            5 -> {
                val controller = target as InputFieldController
                // Does nothing when no edit text is attached; state is refreshed only after the
                // text is cleared.
                controller.editText?.let {
                    it.text?.clear()
                    controller.updateState()
                }
            }

            6 -> {
                val row = target as ActionRow
                row.handleClick()
            }

            7 -> {
                val controller = target as PasswordToggleController
                controller.editText?.let { editText ->
                    val start = editText.selectionEnd
                    // A password transformation is removed; any other method, including none,
                    // becomes masked.
                    if (controller.editText?.transformationMethod is PasswordTransformationMethod) {
                        editText.transformationMethod = null
                    } else {
                        editText.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    // selectionEnd is -1 when there is no selection, and setSelection throws on a
                    // negative index.
                    if (start >= 0) {
                        editText.setSelection(start)
                    }
                    controller.updateState()
                }
            }
        }
    }
}
