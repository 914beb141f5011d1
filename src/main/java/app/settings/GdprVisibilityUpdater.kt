package app.settings

import android.view.View
import app.util2.ViewUtils
import com.pelsanix.linkprotector.core.settings.view.SettingsActivity

/**
 * Shows the GDPR privacy settings card only for users in a GDPR country.
 */
class GdprVisibilityUpdater(
    private val activity: SettingsActivity
) {

    /**
     * Updates the visibility of the GDPR Privacy Settings item based on the stored GDPR setting.
     */
    fun update() {
        val binding = activity.binding
        // A missing key counts as false, so the card stays hidden until the flag is stored as
        // true.
        val isGdprCountry = activity.prefs.getPrefs().getBoolean("IS_GDPR_COUNTRY", false)
        val settingsItem = binding.cvGdpr

        if (isGdprCountry) {
            ViewUtils.fadeIn(settingsItem)
        } else {
            // GONE also removes the card's space from the layout.
            settingsItem.visibility = View.GONE
        }
    }
}
