package app.util

import android.content.Context
import android.content.res.ColorStateList
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pelsanix.linkprotector.R

/** Marks the input fields of the app's forms as wrong or right. */
object ViewUtils {
    /** Tints the field in the error colour, says so on it and puts the cursor in it. */
    fun showError(field: TextView, context: Context) {
        field.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.field_error))
        field.error = context.getString(R.string.field_error)
        field.requestFocus()
    }

    /** Gives the field back its normal tint. */
    fun clearError(field: TextView, context: Context) {
        field.backgroundTintList = null
        field.error = null
    }

    /** The field's text without surrounding blanks. */
    fun textOf(field: TextView): String = field.text.toString().trim()
}
