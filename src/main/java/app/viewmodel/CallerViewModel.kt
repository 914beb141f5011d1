package app.viewmodel

import app.api.CallerInterface
import app.sync.BaseViewModel

/** A view model over the API alone (CallerViewModelFactory): its requests and results are the base ones. */
class CallerViewModel(caller: CallerInterface) : BaseViewModel(caller)
