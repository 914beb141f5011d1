package app.viewmodel

import androidx.lifecycle.ViewModel

/** The activity-scoped view model the theme dialog attaches to. */
class ThemeViewModel : ViewModel()
