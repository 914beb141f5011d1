/*
 * Handles the two action buttons of the storage choice dialog. Mode 0 saves the dialog's current
 * choice for its feature, closes the dialog, calls the settings activity's onResume and logs an
 * analytics event. Any other mode only closes the dialog. The event name is a prefix picked by
 * feature ordinal plus the choice's string form, so ordinal 1 with REMOTE gives STORAGE_PP_REMOTE.
 */
package app.theme.ui

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import android.view.View

public final class ActionClickListener(private val dialog: StorageChoiceDialog, private val mode: Int) : View.OnClickListener {
    public override fun onClick(view: View?) {
        if (mode != 0) {
            // Any other mode only closes the storage dialog.
            dialog.userAction.activity.storage.dismiss()
            return
        }
        val actions = dialog.userAction
        val dataSource = dialog.userChoice
        val typeOfFeature = dialog.feature
        val settingsActivity = actions.activity
        settingsActivity.prefs.setFeatureStatus(typeOfFeature, dataSource)
        settingsActivity.storage.dismiss()
        settingsActivity.onResume()
        // The last feature logs no storage event.
        when (typeOfFeature.ordinal) {
            // AnalyticsEvent.valueOf throws IllegalArgumentException when no constant has the
            // built name.
            0 -> AnalyticsLogger.logEvent(AnalyticsEvent.valueOf("STORAGE_SM_" + dataSource))
            1 -> AnalyticsLogger.logEvent(AnalyticsEvent.valueOf("STORAGE_PP_" + dataSource))
            2 -> AnalyticsLogger.logEvent(AnalyticsEvent.valueOf("STORAGE_FAV_" + dataSource))
            3 -> AnalyticsLogger.logEvent(AnalyticsEvent.valueOf("STORAGE_SHRN_" + dataSource))
        }
    }
}
