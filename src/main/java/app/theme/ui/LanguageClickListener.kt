/*
 * Handles the language dialog's buttons: mode 0 confirms the selection and any other mode only
 * closes the dialog. Confirm takes the adapter's selected label and maps it to a code through the
 * parallel Languages and Codes arrays, matched by index. It stores the code under PREF_LANG,
 * closes the dialog and shows the label on the settings row. It then restarts SettingsActivity and
 * logs CHANGE_LANGUAGE with the label.
 */
package app.theme.ui

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.binding.LanguageItemBinding
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.settings.view.SettingsActivity

public final class LanguageClickListener(private val fragment: LanguageFragment, private val mode: Int) : View.OnClickListener {
    public override fun onClick(view: View?) {
        val languageFragment = fragment
        if (mode != 0) {
            // Any other mode only closes the language dialog.
            val dialog = (languageFragment.userAction.activity as SettingsActivity).favoritesFragment
            if (dialog != null) {
                dialog.dismiss()
                return
            }
            return
        }
        val dispatcher = languageFragment.userAction
        val languageAdapter = languageFragment.languageSelectionAdapter
        val string = languageAdapter.currentLang
        val settingsActivity = dispatcher.activity as SettingsActivity
        val preferenceHelper = settingsActivity.prefs
        val context = preferenceHelper.context
        val stringArray: Array<String> = context.resources.getStringArray(R.array.Languages)
        val stringArray2: Array<String> = context.resources.getStringArray(R.array.Codes)
        val size = stringArray.size
        var i = 0
        // Stores the code that belongs to the chosen language, or "en" when it is not listed.
        while (true) {
            if (i >= size) {
                preferenceHelper.editor.putString("PREF_LANG", "en")
                preferenceHelper.editor.apply()
                break
            }
            // Matching ignores case, and the code is read at the same index in Codes. For example,
            // a label found at index 2 stores Codes[2], so Codes must be at least as long as
            // Languages.
            if (string.equals(stringArray[i], ignoreCase = true)) {
                preferenceHelper.editor.putString("PREF_LANG", stringArray2[i])
                preferenceHelper.editor.apply()
                break
            }
            i++
        }
        val dialog2 = settingsActivity.favoritesFragment
        if (dialog2 != null) {
            dialog2.dismiss()
        }
        (dispatcher.itemBinding as LanguageItemBinding).label.setText(string)
        // Finishes this SettingsActivity instance and starts a fresh one, so the screen is built
        // again after the preference changes.
        settingsActivity.finish()
        settingsActivity.startActivity(Intent(settingsActivity, SettingsActivity::class.java))
        val analyticsEvent = AnalyticsEvent.CHANGE_LANGUAGE
        // A single pair is copied into the bundle, so the event carries "new language" mapped to
        // the selected label.
        val arrayList = arrayListOf(Pair("new language", string))
        val bundle = Bundle()
        for (pair in arrayList) {
            bundle.putString(pair.first, pair.second)
        }
        val eventName = analyticsEvent.toString()
        // The event is only sent when firebaseAnalytics is non-null; otherwise it is skipped
        // without error.
        AnalyticsLogger.firebaseAnalytics?.logEvent(eventName, bundle)
    }
}
