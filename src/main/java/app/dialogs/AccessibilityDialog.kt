package app.dialogs

import androidx.fragment.app.DialogFragment

/** The dialog a screen keeps while it asks for the accessibility service; BaseActivity dismisses it once the service is on. */
class AccessibilityDialog : DialogFragment()
