package systembar

import android.view.Window

/** The system bars of one window (the detailed scan tints the status bar with the verdict). */
class SystemBarController(val window: Window)
