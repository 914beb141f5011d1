package app.theme.ui

import android.os.Handler
import android.view.View

import com.pelsanix.linkprotector.core.settings.view.SettingsActivity

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import app.settings.ThemeMode

/**
 * [View.OnClickListener] for the confirm and cancel buttons of [ThemeDialogFragment].
 *
 * **Option 0 (confirm):** dismisses the dialog, stores the chosen [ThemeMode] under
 * `PREF_THEME`, applies it to the settings activity, dismisses the activity's theme dialog,
 * finishes the activity, restarts it after 20 ms and logs the matching analytics event.
 *
 * **Any other option (cancel):** dismisses the settings activity's theme dialog.
 *
 * @param fragment The dialog holding the chosen [ThemeMode] and the settings activity.
 * @param option   0 = confirm, any other value = cancel.
 */
class ConfirmClickListener(
    private val fragment: ThemeDialogFragment,
    private val option: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (option) {
            0 -> {
                fragment.dismiss()
                // The cast throws ClassCastException unless userAction holds a SettingsActivity.
                val userAction = fragment.userAction
                val newTheme = fragment.userChoice
                val settingsActivity = userAction.activity as SettingsActivity
                val preferences = settingsActivity.prefs
                // putString and apply both go through the same editor property of the preference
                // store.
                preferences.editor.putString("PREF_THEME", newTheme.toString())
                preferences.editor.apply()
                settingsActivity.showThemeMode(newTheme)
                val themeDialogFragment = settingsActivity.appSettingsLazy.value as ThemeDialogFragment
                themeDialogFragment.dismiss()
                // The activity is finished first and then relaunched with its own intent after 20
                // ms; Handler() posts to the looper of the calling thread.
                settingsActivity.finish()
                Handler().postDelayed(
                    {
                        val intent = settingsActivity.intent
                        settingsActivity.startActivity(intent)
                    },
                    20L,
                )
                // This when covers every ThemeMode value, so a new mode needs its own analytics
                // event here.
                when (newTheme) {
                    ThemeMode.SYSTEM_DEFAULT ->
                        AnalyticsLogger.log(AnalyticsEvent.CHANGE_THEME_DEFAULT)

                    ThemeMode.DARK ->
                        AnalyticsLogger.log(AnalyticsEvent.CHANGE_THEME_DARK)

                    ThemeMode.LIGHT ->
                        AnalyticsLogger.log(AnalyticsEvent.CHANGE_THEME_LIGHT)
                }
            }

            else -> {
                (fragment.userAction.activity as SettingsActivity)
                    .appSettingsLazy
                    .value
                    .let { (it as ThemeDialogFragment).dismiss() }
            }
        }
    }
}
