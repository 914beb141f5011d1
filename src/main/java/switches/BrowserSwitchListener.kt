package switches

import android.widget.CompoundButton
import com.pelsanix.linkprotector.core.home.view.HomeActivity

/** Home's auto-redirect switch: stores whether safe links open in the browser without asking. */
class BrowserSwitchListener(private val activity: HomeActivity, private val kind: Int) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        activity.prefs.getEditor().putBoolean("PREF_AUTO_REDIRECT", isChecked).apply()
    }
}
