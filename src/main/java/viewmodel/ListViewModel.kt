package viewmodel

import androidx.lifecycle.ViewModel

/** The view model slot of the links list, which keeps its list in the intent. */
class ListViewModel : ViewModel()
