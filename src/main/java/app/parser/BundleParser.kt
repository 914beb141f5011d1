package app.parser

import android.app.Activity

/** Holds the screen the theme dialog reports to (SettingsActivity). */
class BundleParser(val activity: Activity)
