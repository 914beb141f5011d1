package app.state

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Holds an on/off status for the screens that observe it (ScreenEventHandler 5 posts to it). */
class StatusViewModel : ViewModel() {
    val statusLiveData = MutableLiveData<Boolean>()
}
