package app.urlshortener.ui2

import android.widget.CompoundButton

/**
 * Stands on the active switch while an activation request runs, so toggles then send nothing.
 */
class DetectionViewModel : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
    }
}
