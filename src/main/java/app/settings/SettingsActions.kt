package app.settings

import com.pelsanix.linkprotector.core.settings.view.SettingsActivity

/** The settings screen as the storage dialog reaches it (SettingsCallback's default case builds it). */
class SettingsActions(val activity: SettingsActivity)
