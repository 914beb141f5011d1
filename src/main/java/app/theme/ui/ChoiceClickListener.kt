/*
 * Marks one storage option as chosen. Mode 0 highlights the footer option and sets REMOTE, and any
 * other mode highlights the list option and sets LOCAL. The choice is only kept on the dialog
 * until ActionClickListener saves it.
 */
package app.theme.ui

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.AdScreenBinding
import app.di.DataSource

public final class ChoiceClickListener(private val dialog: StorageChoiceDialog, private val binding: AdScreenBinding, private val mode: Int) : View.OnClickListener {
    public override fun onClick(view: View?) {
        if (mode != 0) {
            dialog.applyChoiceColors(binding.list as ConstraintLayout, binding.bodyText as TextView)
            dialog.userChoice = DataSource.LOCAL
            return
        }
        dialog.applyChoiceColors(binding.footer as ConstraintLayout, binding.labelText as TextView)
        dialog.userChoice = DataSource.REMOTE
    }
}
