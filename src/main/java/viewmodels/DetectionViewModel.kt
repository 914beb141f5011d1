package viewmodels

import androidx.lifecycle.ViewModel

/** The activity-scoped view model the settings dialogs (language, storage) attach to. */
class DetectionViewModel : ViewModel()
