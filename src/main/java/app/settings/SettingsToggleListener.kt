/*
 * Handles taps on the language row and on the auto-redirect row. The two public constructors
 * differ only in parameter order, and that order alone picks the kind. The language path stores
 * its dialog in the activity's favoritesFragment field, which SettingsCallback id 1 clears again
 * when the dialog is dismissed.
 */
package app.settings

import android.view.View
import app.binding.LanguageItemBinding
import app.data.ActionDispatcher
import app.theme.ui.LanguageFragment
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.settings.view.SettingsActivity

/**
 * Click listener for settings switches and items, differentiated by [kind].
 *
 * Types:
 * 0 -> Language selection (opens Language dialog)
 * any other -> Auto-redirect settings switch
 */
class SettingsToggleListener private constructor(
    private val binding: LanguageItemBinding,
    private val activity: SettingsActivity,
    private val kind: Int
) : View.OnClickListener {

    /**
     * Constructor for Language selection.
     */
    constructor(activity: SettingsActivity, binding: LanguageItemBinding) : this(
        binding = binding,
        activity = activity,
        kind = 0
    )

    /**
     * Constructor for Auto-Redirect settings toggle.
     */
    constructor(binding: LanguageItemBinding, activity: SettingsActivity) : this(
        binding = binding,
        activity = activity,
        kind = 1
    )

    override fun onClick(view: View) {
        when (kind) {
            0 -> { // Language selector
                val languageDialog = LanguageFragment().also {
                    activity.favoritesFragment = it
                }
                languageDialog.currentLanguage = activity.prefs.getLanguageLabel()
                languageDialog.onLanguageSelected = ActionDispatcher(13, activity, binding)
                languageDialog.show(activity.supportFragmentManager, "")
                languageDialog.onDismiss = SettingsCallback(activity, 1)
            }

            else -> { // Auto-redirect toggle
                // The current state is read from the status label's text, not from the stored
                // preference. If the text equals the disabled string the preference is set true,
                // and any other text sets it false, so the label must match the stored value.
                if (binding.tvAutoRedirectStatus.text == activity.getString(R.string.disabled)) {
                    with(activity.prefs.getEditor()) {
                        putBoolean("PREF_AUTO_REDIRECT", true)
                        apply()
                    }
                } else {
                    with(activity.prefs.getEditor()) {
                        putBoolean("PREF_AUTO_REDIRECT", false)
                        apply()
                    }
                }
                // Calls onResume directly, outside the lifecycle, so the screen rebuilds from the
                // new value. The next tap decides again from the label, so the label has to change
                // before then.
                activity.onResume()
            }
        }
    }
}
