package otp

import android.text.Editable
import android.widget.EditText

/**
 * One digit box of the code form: a typed digit moves the cursor to [next], a cleared box moves it
 * back to [previous]. Used with doAfterTextChanged.
 */
class OTPField(private val previous: EditText, private val next: EditText) : (Editable?) -> Unit {
    override fun invoke(text: Editable?) {
        if (text.isNullOrEmpty()) previous.requestFocus() else next.requestFocus()
    }
}
