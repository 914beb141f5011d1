/*
 * Writes the switch's new state to PREF_ADULT_DETECTION on every change, whatever kind was given.
 */
package sitemanager.ui

import android.widget.CompoundButton
import com.pelsanix.linkprotector.core.sitemanager.view.SiteManagerActivity

/** Kind 2: the site manager's adult-content detection switch, kept in PREF_ADULT_DETECTION. */
class SwitchCheckedListener(
    private val activity: SiteManagerActivity,
    private val kind: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // apply writes in the background, but later reads see the new value at once.
        activity.prefs.getPrefs().edit().putBoolean("PREF_ADULT_DETECTION", isChecked).apply()
    }
}
